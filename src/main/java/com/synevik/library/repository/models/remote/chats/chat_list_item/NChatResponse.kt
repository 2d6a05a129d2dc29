/*
 * Wraps a single chat under the response's data key.
 */
package com.synevik.library.repository.models.remote.chats.chat_list_item

import com.google.gson.annotations.SerializedName

internal data class NChatResponse(
    @SerializedName("data")
    val data: NChatData
)
