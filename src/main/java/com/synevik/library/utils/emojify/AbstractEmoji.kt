/*
 * Converts text to HTML numeric character references, chosen per call as hex, surrogate-pair
 * decimal or plain decimal, and holds the shared ':name:' pattern used to match shortcodes.
 */
package com.synevik.library.utils.emojify

import java.util.Locale
import java.util.regex.Pattern

internal abstract class AbstractEmoji {

    /**
     * Group 1 captures the name between the colons, made of word characters and hyphens, so
     * ':thumbs-up:' yields 'thumbs-up'.
     */
    val pattern: Pattern = Pattern.compile(":([\\w-]+):")

    fun toHtmlEntities(text: String, isHex: Boolean, isSurrogate: Boolean): String {
        var lowSurrogate: Double
        var highSurrogate: Double

        val buffer = StringBuilder()
        val len = text.length
        var i = 0
        // i advances one char at a time. At the low half of a pair, codePointAt returns that lone
        // surrogate, which the surrogate-range branch drops, so each supplementary character is
        // written once.
        while (i < len) {
            val c = text.codePointAt(i)
            if (c <= 128) {
                buffer.appendCodePoint(c)
            } else if (c < 159 || c in 0xD800 until 0xE000) {
                // skip C1 control characters and surrogate halves
            } else if (isHex) {
                buffer.append("&#x").append(Integer.toHexString(c)).append(";")
            } else if (isSurrogate) {
                // Example for U+1F600: 0xF600 / 0x400 = 61 (integer division), plus 0xD800 gives
                // 55357. The low half is 512 + 0xDC00 = 56832, so the output is
                // "&#55357;&#56832;".
                highSurrogate = Math.floor(((c - 0x10000) / 0x400).toDouble()) + 0xD800
                lowSurrogate = (c - 0x10000) % 0x400 + 0xDC00.toDouble()
                buffer.append("&#").append(String.format(Locale.ENGLISH, "%.0f", highSurrogate))
                buffer.append(";&#").append(String.format(Locale.ENGLISH, "%.0f", lowSurrogate))
                buffer.append(";")
            } else {
                buffer.append("&#").append(c).append(";")
            }
            i++
        }
        return buffer.toString()
    }

    companion object
}
