/*
 * Gson wrapper whose single "data" key holds a DeviceData, which defaults to null.
 */
package com.synevik.library.repository.models.local

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class Device(@Expose @SerializedName("data") private var data: DeviceData? = null) {
    fun getData() = data
}
