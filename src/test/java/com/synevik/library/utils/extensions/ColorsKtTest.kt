/*
 * Checks the contrast text helpers in both extension and function form, and colour parsing that
 * gives null on failure.
 */
package com.synevik.library.utils.extensions

import android.graphics.Color
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class ColorsKtTest {

    @Test
    fun contrastTextFollowsPerceivedBrightnessOrLuminance() {
        assertEquals(Color.BLACK, Color.YELLOW.getContrastTextColor())
        assertEquals(Color.WHITE, getContrastTextColor(Color.BLUE))
        // Greys one step apart get opposite answers, so the switch lies between channel values
        // 0x7F and 0x80; in the next case, zero alpha leaves yellow's answer unchanged.
        assertEquals(Color.BLACK, 0xFF808080.toInt().getContrastTextColor())
        assertEquals(Color.WHITE, 0xFF7F7F7F.toInt().getContrastTextColor())
        assertEquals(Color.BLACK, 0x00FFFF00.getContrastTextColor())
        val sky = 0xFF00B0FF.toInt()
        assertEquals(Color.BLACK, sky.getContrastTextColor())
        // The two methods can disagree: this blue gets black by brightness but white by luminance.
        assertEquals(Color.WHITE, sky.getContrastTextColorFromLuminance())
        assertEquals(Color.BLACK, getContrastTextColorFromLuminance(Color.YELLOW))
    }

    @Test
    fun colorTextThatDoesNotParseGivesNull() {
        assertEquals(Color.RED, "#FF0000".parseColorOrNull())
        // Too few digits and empty text both give null.
        assertNull("#12".parseColorOrNull())
        assertNull("".parseColorOrNull())
    }
}
