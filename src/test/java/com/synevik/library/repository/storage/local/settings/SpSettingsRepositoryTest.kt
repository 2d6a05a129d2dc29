/*
 * Stores HCOptions through SpSettingsRepository in a SharedPreferences file, serialized with Gson,
 * and reads them back. One test round-trips a theme with a custom chat-area background and a chat
 * view type; the other writes unreadable text under the options key and expects default options
 * instead of an error.
 */
package com.synevik.library.repository.storage.local.settings

import android.content.Context
import android.graphics.Color
import com.google.gson.Gson
import com.synevik.library.core.options.HCOptions
import com.synevik.library.core.options.chat.HcChatViewType
import com.synevik.library.core.options.theme.HCChatAreaTheme
import com.synevik.library.core.options.theme.HCTheme
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SpSettingsRepositoryTest {
    private val sp = RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE)
    private val repository = SpSettingsRepository(sp, Gson())

    @Test
    fun optionsAndThemeRoundTrip() {
        val theme = HCTheme.Builder(Color.RED, true)
            .setChatAreaTheme(HCChatAreaTheme(backgroundColor = Color.BLACK))
            .build()
        repository.setOptions(HCOptions.Builder().setTheme(theme).setChatViewType(HcChatViewType.KB_ONLY).build())

        val options = repository.getOptions()
        assertEquals(HcChatViewType.KB_ONLY, options.chatViewType)
        assertEquals(Color.BLACK, options.theme.chatArea.backgroundColor)
        // usesCustomMainColor must come back true after the round trip.
        assertTrue(options.theme.chatArea.usesCustomMainColor)
        // defaultTheme reports the main color the builder was given.
        assertEquals(Color.RED, repository.defaultTheme.mainColor)
    }

    @Test
    fun unreadableOptionsGiveTheDefaults() {
        // commit writes at once, so the next read sees the broken value.
        sp.edit().putString("options_data", "{not json").commit()
        // Parsing fails, so the main color equals the one from createDefault.
        assertEquals(HCOptions.createDefault().theme.mainColor, repository.getOptions().theme.mainColor)
    }
}
