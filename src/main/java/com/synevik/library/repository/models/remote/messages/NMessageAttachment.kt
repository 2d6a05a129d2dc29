/*
 * Holds one message attachment that Gson reads from JSON as an id plus preview and title strings,
 * with equals, hashCode and toString built over all three. The two strings are lateinit, so all
 * three methods throw if Gson left either one unset.
 */
package com.synevik.library.repository.models.remote.messages

import com.google.gson.annotations.SerializedName

internal class NMessageAttachment {
    @SerializedName("id")
    var id: Int = 0

    @SerializedName("preview")
    lateinit var preview: String

    @SerializedName("title")
    lateinit var title: String

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is NMessageAttachment) return false

        if (id != other.id) return false
        if (preview != other.preview) return false
        if (title != other.title) return false

        return true
    }

    override fun hashCode(): Int {
        var result = id
        result = 31 * result + preview.hashCode()
        result = 31 * result + title.hashCode()
        return result
    }

    override fun toString(): String {
        return "NMessageAttachment(id=$id, preview=$preview, title=$title)"
    }


}
