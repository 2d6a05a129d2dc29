/*
 * Unread messages count for one chat; an absent chat id becomes -1, an absent count 0.
 */
package com.synevik.library.repository.models.socket.new_api

import com.google.gson.annotations.SerializedName

data class SUnreadMessagesCount(
    @SerializedName("chat") val chatId: Int = -1,
    @SerializedName("unreadMessagesCount") val unreadMessagesCount: Int = 0
)
