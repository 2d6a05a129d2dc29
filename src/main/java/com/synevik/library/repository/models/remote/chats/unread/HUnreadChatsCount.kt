/*
 * Reads the unread chats count nested under data; an absent count defaults to 0.
 */
package com.synevik.library.repository.models.remote.chats.unread

import com.google.gson.annotations.SerializedName

internal data class HUnreadChatsCount(@SerializedName("data") val data: Data) {
    data class Data(@SerializedName("count") val count: Int = 0)
}
