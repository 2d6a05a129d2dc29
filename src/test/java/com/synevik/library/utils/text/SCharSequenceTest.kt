package com.synevik.library.utils.text

import android.text.Spanned
import android.text.style.URLSpan
import com.synevik.library.ui.models.messages.MessagePart
import io.noties.markwon.core.spans.StrongEmphasisSpan
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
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

    @Test
    fun aTextPreviewIsOneStyledLineWithoutLinksAndTheRenderedTextKeepsThem() {
        val app = RuntimeEnvironment.getApplication()
        val preview = MessagePart.Text("**Hi**\n\nsee https://example.com").getPreview(app, 0, null, "", 0f) as Spanned
        assertEquals("Hi  see https://example.com", preview.toString())
        assertTrue(preview.getSpans(0, preview.length, URLSpan::class.java).isEmpty())
        assertTrue(preview.getSpans(0, preview.length, StrongEmphasisSpan::class.java).isNotEmpty())
        val text = SCharSequence(app, MarkwonThemeHelper.Builder().build(), "see https://example.com")
            .apply { renderMarkdown(filterPreviewSpan = true) }.getRendered()
        assertEquals(1, text.getSpans(0, text.length, URLSpan::class.java).size)
    }
}
