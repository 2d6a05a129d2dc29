/*
 * Gson-mapped pre-chat configuration: a master switch and the list of field items.
 */
package com.synevik.library.repository.models.remote.application.prechat

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin emits a no-argument constructor that Gson uses, and
 * absent keys keep false and an empty list.
 */
data class NPreChatSettings(
    @SerializedName("is_enabled")
    val isEnabled: Boolean = false,
    @SerializedName("settings")
    val settings: List<NPreChatSettingItem> = emptyList()
)
