package com.synevik.library.utils.extensions

import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan
import com.synevik.library.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class STextUtilsKtTest {

    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun formatStringFillsLikeGetStringButKeepsTheArgumentsSpans() {
        val name = SpannableString("Anna").apply { setSpan(StyleSpan(Typeface.BOLD), 0, 4, 0) }
        val text = context.formatString(R.string.hc_tech_chat_marked_by, "Open", name) as Spanned
        assertEquals(context.getString(R.string.hc_tech_chat_marked_by, "Open", "Anna"), text.toString())
        val bold = text.getSpans(0, text.length, StyleSpan::class.java).single()
        assertEquals("Anna", text.subSequence(text.getSpanStart(bold), text.getSpanEnd(bold)).toString())
        assertEquals(context.getString(R.string.hc_more_agents, 3), context.formatString(R.string.hc_more_agents, 3).toString())
    }

    @Test
    fun initialsAreTheFirstLettersOfTheFirstTwoWords() {
        assertEquals("MJ", " mary  jane Watson ".toInitials())
        assertEquals("\uD83D\uDE00B", "\uD83D\uDE00 bot".toInitials())
        assertEquals("?", "  ".toInitials())
        assertEquals("?", null.toInitials())
    }
}
