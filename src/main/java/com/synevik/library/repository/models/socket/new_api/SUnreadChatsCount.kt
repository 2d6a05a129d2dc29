/*
 * The total unread chats count from the socket, 0 when absent.
 */
package com.synevik.library.repository.models.socket.new_api

import com.google.gson.annotations.SerializedName

data class SUnreadChatsCount(@SerializedName("unreadChatsCount") val unreadChatsCount: Int = 0)
