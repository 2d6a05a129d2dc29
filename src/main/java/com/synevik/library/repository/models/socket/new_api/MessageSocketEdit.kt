/*
 * Carries a message edit from the socket: the message and chat ids, the read and edited flags, and
 * the new content and files. Absent ids become -1, absent flags false.
 */
package com.synevik.library.repository.models.socket.new_api

import com.google.gson.annotations.SerializedName
import com.synevik.library.repository.models.remote.messages.NContentItem
import com.synevik.library.repository.models.remote.messages.NFile

internal data class MessageSocketEdit(
    @SerializedName("id") val id: Int = -1,
    @SerializedName("chat") val chat: Int = -1,
    @SerializedName("read") val isRead: Boolean = false,
    @SerializedName("edited") val isEdited: Boolean = false,
    @SerializedName("content") val content: List<NContentItem>? = null,
    @SerializedName("files") val files: List<NFile>? = null
)
