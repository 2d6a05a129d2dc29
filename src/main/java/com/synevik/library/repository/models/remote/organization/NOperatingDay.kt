/*
 * Describes one day's window: an enabled flag plus from and to times, which are kept as raw
 * strings and are not parsed here.
 */
package com.synevik.library.repository.models.remote.organization

import com.google.gson.annotations.SerializedName

data class NOperatingDay(
    @SerializedName("is_enabled")
    private var isEnabled: Boolean,
    @SerializedName("from")
    private var from: String,
    @SerializedName("to")
    private var to: String
)
