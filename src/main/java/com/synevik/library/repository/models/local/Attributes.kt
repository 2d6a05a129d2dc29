/*
 * Collects device and app details into an object that Gson serializes under the snake_case keys in
 * the annotations. Every field is private, setters write them, and counter is the only one with a
 * getter, so callers fill an instance step by step and hand it on whole. Unset strings stay null,
 * while counter and availableMemory default to 0.
 */
package com.synevik.library.repository.models.local

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class Attributes(
    @Expose @SerializedName("device_token") private var deviceToken: String? = null,
    @Expose @SerializedName("app_version") private var appVersion: String? = null,
    @Expose @SerializedName("sdk_version") private var sdkVersion: String? = null,
    @Expose @SerializedName("manufacturer") private var manufacturer: String? = null,
    @Expose @SerializedName("counter") private var counter: Int = 0,
    @Expose @SerializedName("timezone") private var timezone: String? = null,
    @Expose @SerializedName("model") private var model: String? = null,
    @Expose @SerializedName("device_language") private var deviceLanguage: String? = null,
    @Expose @SerializedName("os_version") private var osVersion: String? = null,
    @Expose @SerializedName("network_type") private var networkType: String? = null,
    @Expose @SerializedName("available_memory") private var availableMemory: Long = 0
) {
    fun setDeviceToken(value: String?) { deviceToken = value }
    fun setAppVersion(value: String?) { appVersion = value }
    fun setSdkVersion(value: String?) { sdkVersion = value }
    fun setManufacturer(value: String?) { manufacturer = value }
    fun getCounter(): Int = counter
    fun setCounter(value: Int) { counter = value }
    fun setTimezone(value: String?) { timezone = value }
    fun setModel(value: String?) { model = value }
    fun setDeviceLanguage(value: String?) { deviceLanguage = value }
    fun setOsVersion(value: String?) { osVersion = value }
    fun setNetworkType(value: String?) { networkType = value }
    fun setAvailableMemory(value: Long) { availableMemory = value }
}
