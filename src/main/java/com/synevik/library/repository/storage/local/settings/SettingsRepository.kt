/*
 * Declares the persisted settings that SpSettingsRepository backs with SharedPreferences: locales,
 * a chat-creation threshold made of a count, a time in seconds, a start time and an enabled flag,
 * three feature flags, serialized options and application responses kept per id. Extending
 * DefaultThemeProvider makes every implementation also supply a default theme.
 */
package com.synevik.library.repository.storage.local.settings

import com.synevik.library.core.options.HCOptions
import com.synevik.library.repository.models.remote.application.NApplicationResponse
import com.synevik.library.utils.theme_controller.ThemeController

internal interface SettingsRepository: ThemeController.DefaultThemeProvider {
    fun clear()
    fun setPrimaryLocale(locale: String)
    fun setLocale(locale: String)
    fun getPrimaryLocale(): String
    fun getLocale(): String
    fun getChatsCreationThresholdCount(): Int
    fun setChatsCreationThresholdCount(count: Int)
    fun setChatsCreationThresholdTime(seconds: Long)
    fun getChatsCreationThresholdTime(): Long
    fun setChatsCreationThresholdTimeStart(startTimeCreated: Long?)
    fun getChatsCreationThresholdTimeStart(): Long
    fun setChatsCreationThresholdEnabled(isEnable: Boolean)
    fun isChatsCreationThresholdEnabled(): Boolean
    fun getOptions(): HCOptions
    fun setOptions(options: HCOptions?)
    fun isBranding(): Boolean
    fun setBranding(isEnabled: Boolean)
    fun isChatRating(): Boolean
    fun setChatRating(isEnabled: Boolean)
    fun isAttachments(): Boolean
    fun setAttachments(isEnabled: Boolean)
    /**
     * In SpSettingsRepository the id is appended to the storage key, so each id keeps a separate
     * entry.
     */
    fun setApplication(id: Int, application: NApplicationResponse?)
    fun getApplication(id: Int): NApplicationResponse?

}
