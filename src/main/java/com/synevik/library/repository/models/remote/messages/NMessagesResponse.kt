/*
 * Wraps the data key's NMessage list; an absent key leaves it empty.
 */
package com.synevik.library.repository.models.remote.messages

import com.google.gson.annotations.SerializedName

internal data class NMessagesResponse(

        @SerializedName("data")
        val data: List<NMessage> = emptyList()
)
