/*
 * Gson model of a broadcast whose numeric type and sendingType NMessage compares with fixed codes
 * to classify agent messages.
 */
package com.synevik.library.repository.models.remote.messages

import com.google.gson.annotations.SerializedName

internal data class NBroadcast(
    @SerializedName("id") val id: Int,
    @SerializedName("type") val type: Int,
    @SerializedName("sendingType") val sendingType: Int,
    @SerializedName("chat") private val broadcastChat: Int
) {
    companion object
}
