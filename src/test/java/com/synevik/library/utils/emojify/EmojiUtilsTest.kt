/*
 * Checks that EmojiUtils turns known :shortcode: text into emoji once the emoji data is loaded
 * from the application.
 */
package com.synevik.library.utils.emojify

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class EmojiUtilsTest {

    /**
     * Runs in each test instance's initializer, so the data is loaded before any test method.
     */
    private val context = RuntimeEnvironment.getApplication().also { EmojiUtils.initEmojiData(it) }

    @Test
    fun shortcodesBecomeEmojiAndUnknownOnesStay() {
        assertEquals("Hi \uD83D\uDE04!", EmojiUtils.replaceShortcodes("Hi :smile:!"))
        // Colons in a time and an unknown shortcode both leave the text unchanged.
        assertEquals("At 10:30:00 :no_such_emoji:!", EmojiUtils.replaceShortcodes("At 10:30:00 :no_such_emoji:!"))
        assertNull(EmojiUtils.replaceShortcodes(null))
        // The alias table, read from the emoji file, in which message text looks its shortcodes up.
        assertTrue(EmojiUtils.hasAlias("smile"))
    }
}
