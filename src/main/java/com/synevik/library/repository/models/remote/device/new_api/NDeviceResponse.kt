/*
 * Reads a device response: the device id under data, and related resources under included, each
 * carrying an HCUser as its attributes.
 */
package com.synevik.library.repository.models.remote.device.new_api

import com.google.gson.annotations.SerializedName
import com.synevik.library.core.models.user.HCUser

internal data class NDeviceResponse(
    @SerializedName("data") val data: Data? = null,
    @SerializedName("included") val included: List<Included> = emptyList()
) {
    data class Data(@SerializedName("id") val id: Int)

    data class Included(
        @SerializedName("id") val id: String? = null,
        @SerializedName("type") val type: String? = null,
        @SerializedName("attributes") val attributes: HCUser? = null
    ) {
        /**
         * Included ids arrive as strings, so "42" gives 42, while a missing or non-numeric id
         * gives null.
         */
        val intId: Int?
            get() = id?.toIntOrNull()
    }
}
