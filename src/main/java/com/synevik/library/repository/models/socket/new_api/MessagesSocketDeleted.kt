/*
 * Names a deleted message and its chat; absent ids become -1.
 */
package com.synevik.library.repository.models.socket.new_api

import com.google.gson.annotations.SerializedName

data class MessagesSocketDeleted(
    @SerializedName("id") val id: Int = -1,
    @SerializedName("chat") val chat: Int = -1
)
