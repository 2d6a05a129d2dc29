package com.synevik.library.utils.text

import android.text.style.URLSpan
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SCharSequenceTest {

    @Test
    fun webAddressesAndEmailsInTextBecomeLinks() {
        val text = SCharSequence(RuntimeEnvironment.getApplication(), MarkwonThemeHelper.Builder().build(),
            "Mail help@example.com or see https://example.com/faq, not example.").apply { renderMarkdown() }
        val rendered = text.getRendered()
        val links = rendered.getSpans(0, rendered.length, URLSpan::class.java)
            .sortedBy { rendered.getSpanStart(it) }
            .map { rendered.subSequence(rendered.getSpanStart(it), rendered.getSpanEnd(it)).toString() to it.url }
        assertEquals(listOf(
            "help@example.com" to "mailto:help@example.com",
            "https://example.com/faq" to "https://example.com/faq"
        ), links)
    }
}
