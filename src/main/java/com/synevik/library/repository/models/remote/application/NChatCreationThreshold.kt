/*
 * Gson model of the chat creation limit; all three fields are nullable and read through
 * NApplicationResponse getters.
 */
package com.synevik.library.repository.models.remote.application

import com.google.gson.annotations.SerializedName

data class NChatCreationThreshold(
    @SerializedName("count")
    val count: Int?,

    @SerializedName("enabled")
    val enabled: Boolean?,

    @SerializedName("time")
    val time: Long?
)
