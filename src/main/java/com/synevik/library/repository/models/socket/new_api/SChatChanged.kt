/*
 * A chat's new status and bot lock; each stays null when absent, and an absent chat id becomes -1.
 */
package com.synevik.library.repository.models.socket.new_api

import com.google.gson.annotations.SerializedName

data class SChatChanged(
    @SerializedName("chat") val chat: Int = -1,
    @SerializedName("status") val status: Int? = null,
    @SerializedName("locked") val isLockedByBot: Boolean? = null
)
