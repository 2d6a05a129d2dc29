/*
 * Gson body for updating a message, with the id and each nullable text or content field written
 * under its annotated key.
 */
package com.synevik.library.repository.remote.messages.model

import com.google.gson.annotations.SerializedName

class MessageUpdateModel(

    @SerializedName("id")
    private var id: Int? = null,

    @SerializedName("text")
    private var text: String? = null,

    @SerializedName("markdownText")
    private var markdownText: String? = null,

    @SerializedName("emailText")
    private var emailText: String? = null,

    @SerializedName("htmlText")
    private var htmlText: String? = null,

    @SerializedName("content")
    private var content: String? = null
) {

    /**
     * Only the id is taken from the message, and every other field stays null.
     */
    constructor(message: MessageOutModel) : this(message.id)

}
