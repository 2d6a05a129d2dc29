/*
 * Gson-mapped wrapper around the chat list; a missing data key leaves an empty list.
 */
package com.synevik.library.repository.models.remote.chats.chat_list_item

import com.google.gson.annotations.SerializedName

internal data class NChatsResponse (
    @SerializedName("data")
    val data: List<NChatData> = emptyList()
)
