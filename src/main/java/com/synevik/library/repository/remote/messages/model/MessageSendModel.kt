/*
 * Gson request body for sending a chat message, where each property is written under its
 * @SerializedName key. Defaults fill type, from, createdAt and cid when callers omit them. The
 * nested File class carries attachment metadata, copied field for field from a
 * MessageOutModel.File.
 */
package com.synevik.library.repository.remote.messages.model

import com.google.gson.annotations.SerializedName

class MessageSendModel(

    @SerializedName("text")
    var text: String? = null,

    @SerializedName("chat")
    private var chatId: Int? = null,

    @SerializedName("markdownText")
    var markdownText: String? = null,

    @SerializedName("emailText")
    private var emailText: String? = null,

    @SerializedName("htmlText")
    var htmlText: String? = null,

    @SerializedName("subject")
    private var emailSubject: String? = null,

    @SerializedName("content")
    var content: List<SendContentItem>? = null,

    @SerializedName("type")
    private var type: String = "",

    @SerializedName("from")
    var from: String = "agent",

    @SerializedName("createdAt")
    private var createdAt: String = "",

    @SerializedName("file")
    private var files: List<File>? = null,

    @SerializedName("cid")
    private var cid: String = ""
) {
    /**
     * Serialized under the "file" key with snake_case names such as cdn_name and
     * original_filename, as the annotations set.
     */
    class File(
        @SerializedName("cdn_name")
        private val cdnName: String?,

        @SerializedName("extension")
        private val extension: String?,

        @SerializedName("original_filename")
        private val originalName: String?,

        @SerializedName("size")
        private val size: Long?,

        @SerializedName("resource_type")
        private val resourceType: String?
    ) {
        /**
         * Copies the five attachment fields one to one from MessageOutModel.File, keeping their
         * nullability.
         */
        constructor(file: MessageOutModel.File) : this(
            file.cdnName,
            file.extension,
            file.originalName,
            file.size,
            file.resourceType
        )
    }
}
