/*
 * Gson model holding the optional state string of a bot reply to an option selection.
 */
package com.synevik.library.repository.models.remote.messages

import com.google.gson.annotations.SerializedName

internal open class NBotReply(
    @SerializedName("state") private val state: String? = null
)
