/*
 * Gson model of an article attached to a message: JSON "preview" fills url, and every field has a
 * default.
 */
package com.synevik.library.repository.remote.messages.model

import com.google.gson.annotations.SerializedName

data class KbOutModel(
    @SerializedName("id")
    val id: Int = 0,
    @SerializedName("preview")
    val url: String = "",
    @SerializedName("title")
    val title: String = "",
    @SerializedName("langTag")
    val langTag: String = ""
)
