/*
 * Top-level response. Gson reads data into Data and leaves each included element untyped, so it
 * arrives as a map, a string, a Double or a boolean.
 */
package com.synevik.library.repository.models.remote.organization

import com.google.gson.annotations.SerializedName

internal data class NOrganizationSettingsResponse(
    @SerializedName("data")
    private var data: Data,
    @SerializedName("included")
    private var included: List<Any>
)
