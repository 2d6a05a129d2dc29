/*
 * Reads from SharedPreferences whether a chat should be marked read when it is opened, answering
 * true when the key has never been written.
 */
package com.synevik.library.repository.storage.local.settings

import android.content.SharedPreferences

import com.google.gson.Gson

internal class SpAdvancedSettingsRepository(
    private val sp: SharedPreferences,
    private val gson: Gson
): AdvancedSettingsRepository {

    override fun isReadChatOnOpen(): Boolean {
        return sp.getBoolean(KEY_IS_READ_ON_CHAT_OPEN, true)
    }

    companion object {
        private const val KEY_IS_READ_ON_CHAT_OPEN = "shouldReadChatOnOpen"
    }

}
