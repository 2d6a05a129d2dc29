/*
 * Persists user and chat settings in SharedPreferences, one key per value, with Gson turning
 * options and application responses into JSON strings. Every setter writes through apply, so the
 * disk write is asynchronous but later reads on the same instance see the new value at once.
 * Getters fall back to fixed defaults, with -1 marking an unset number. getOptions always returns
 * an object by falling back to default options, and defaultTheme relies on that.
 */
package com.synevik.library.repository.storage.local.settings

import android.content.SharedPreferences

import com.google.gson.Gson
import com.synevik.library.core.options.HCOptions
import com.synevik.library.core.options.theme.HCTheme
import com.synevik.library.repository.models.remote.application.NApplicationResponse

internal class SpSettingsRepository(
    private val sp: SharedPreferences,
    private val gson: Gson
): SettingsRepository {

    /**
     * Clears every key in this SharedPreferences instance, not only the keys listed in the
     * companion object.
     */
    override fun clear() {
        sp.edit().clear().apply()
    }

    override fun setPrimaryLocale(locale: String) {
        sp.edit()
            .putString(KEY_LOCALE_PRIMARY, locale)
            .apply()
    }

    override fun setLocale(locale: String) {
        sp.edit()
            .putString(KEY_LOCALE_BASIC, locale)
            .apply()
    }

    /**
     * Returns en when no primary locale was saved; the elvis only covers the nullable platform
     * return type.
     */
    override fun getPrimaryLocale(): String {
        return sp.getString(KEY_LOCALE_PRIMARY, "en") ?: ""
    }

    /**
     * An empty string means no basic locale has been set.
     */
    override fun getLocale(): String {
        return sp.getString(KEY_LOCALE_BASIC, "") ?: ""
    }

    /**
     * -1 means no count has been stored.
     */
    override fun getChatsCreationThresholdCount(): Int {
        return sp.getInt(KEY_CHATS_CREATION_THRESHOLD_COUNT, -1)
    }

    override fun setChatsCreationThresholdCount(count: Int) {
        sp.edit()
            .putInt(KEY_CHATS_CREATION_THRESHOLD_COUNT, count)
            .apply()
    }

    override fun setChatsCreationThresholdTime(seconds: Long) {
        sp.edit()
            .putLong(KEY_CHATS_CREATION_THRESHOLD_TIME, seconds)
            .apply()
    }

    override fun getChatsCreationThresholdTime(): Long {
        return sp.getLong(KEY_CHATS_CREATION_THRESHOLD_TIME, -1L)
    }

    /**
     * A null start is saved as -1, the same value the getter returns when nothing was stored, so
     * the two cases read back alike.
     */
    override fun setChatsCreationThresholdTimeStart(startTimeCreated: Long?) {
        sp.edit()
            .putLong(KEY_CHATS_CREATION_THRESHOLD_START, startTimeCreated ?: -1L)
            .apply()
    }

    override fun getChatsCreationThresholdTimeStart(): Long {
        return sp.getLong(KEY_CHATS_CREATION_THRESHOLD_START, -1L)
    }

    override fun setChatsCreationThresholdEnabled(isEnable: Boolean) {
        sp.edit()
            .putBoolean(KEY_CHATS_CREATION_THRESHOLD_ENABLED, isEnable)
            .apply()
    }

    override fun isChatsCreationThresholdEnabled(): Boolean {
        return sp.getBoolean(KEY_CHATS_CREATION_THRESHOLD_ENABLED, false)
    }

    /**
     * Example: with no stored key, json is null, Gson returns null and the default options are
     * returned; malformed JSON throws, is logged, and also ends in the defaults. Only a
     * successfully parsed object has theme.invalidate() called before it is returned.
     */
    override fun getOptions(): HCOptions {
        val json = sp.getString(KEY_OPTIONS_DATA, null)
        val options = try {
            gson.fromJson(json, HCOptions::class.java)
                ?.apply { theme.invalidate() }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
        return options ?: HCOptions.createDefault()
    }

    override fun setOptions(options: HCOptions?) {
        // A null argument leaves any stored options untouched rather than clearing them.
        if (options == null) return

        sp.edit()
            .putString(KEY_OPTIONS_DATA, gson.toJson(options))
            .apply()
    }

    override fun isBranding(): Boolean {
        return sp.getBoolean(KEY_BRANDING, false)
    }

    override fun setBranding(isEnabled: Boolean) {
        sp.edit()
            .putBoolean(KEY_BRANDING, isEnabled)
            .apply()
    }

    /**
     * Chat rating defaults to enabled, unlike branding and attachments, which default to off.
     */
    override fun isChatRating(): Boolean {
        return sp.getBoolean(KEY_CHAT_RATING, true)
    }

    override fun setChatRating(isEnabled: Boolean) {
        sp.edit()
            .putBoolean(KEY_CHAT_RATING, isEnabled)
            .apply()
    }

    override fun isAttachments(): Boolean {
        return sp.getBoolean(KEY_ATTACHMENTS, false)
    }

    override fun setAttachments(isEnabled: Boolean) {
        sp.edit()
            .putBoolean(KEY_ATTACHMENTS, isEnabled)
            .apply()
    }

    /**
     * For appId 5 the key is application5; a null application writes null, which removes that key.
     */
    override fun setApplication(appId: Int, application: NApplicationResponse?) {
        val key = KEY_APPLICATION + appId
        sp.edit()
            .putString(key, application?.let { gson.toJson(it) })
            .apply()
    }

    /**
     * Unlike getOptions there is no catch here, so stored JSON that Gson cannot parse raises an
     * exception to the caller.
     */
    override fun getApplication(id: Int): NApplicationResponse? {
        val key = KEY_APPLICATION + id
        return sp.getString(key, null)
            ?.let { gson.fromJson(it, NApplicationResponse::class.java) }
    }

    // getOptions falls back to the default options, so there is always a theme.
    override val defaultTheme: HCTheme
        get() = getOptions().theme

    companion object {
        private const val KEY_LOCALE_BASIC = "kb_locale"
        private const val KEY_LOCALE_PRIMARY = "kb_locale_primary"
        private const val KEY_CHATS_CREATION_THRESHOLD_COUNT = "chats_creation_threshold_count"
        private const val KEY_CHATS_CREATION_THRESHOLD_TIME = "chats_creation_threshold_time"
        private const val KEY_CHATS_CREATION_THRESHOLD_START = "chats_creation_threshold_time_start"
        private const val KEY_CHATS_CREATION_THRESHOLD_ENABLED = "chats_creation_threshold_enabled"
        private const val KEY_BRANDING = "branding"
        private const val KEY_CHAT_RATING = "chat_rating"
        private const val KEY_ATTACHMENTS = "attachments"
        private const val KEY_OPTIONS_DATA = "options_data"
        private const val KEY_APPLICATION = "application"
    }
}
