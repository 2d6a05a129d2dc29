package com.synevik.library.utils.markdown.span

import android.content.Context
import android.graphics.Typeface
import android.text.style.RelativeSizeSpan

import com.synevik.library.R
import com.synevik.library.utils.extensions.dpToPx
import com.synevik.library.utils.extensions.loadFont

import io.noties.markwon.MarkwonConfiguration
import io.noties.markwon.RenderProps
import io.noties.markwon.SpanFactory
import io.noties.markwon.core.spans.CustomTypefaceSpan
import io.noties.markwon.core.spans.LastLineSpacingSpan

/**
 * Loaded once per factory, and each heading gets its own typeface span; it is null when the font
 * cannot be loaded.
 */
internal class HeadingSpanFactory(private val context: Context) : SpanFactory {

    private val typeface: Typeface? = context.loadFont(R.font.hc_font_semi_bold)
    private val typefaceSpan get() = typeface?.let { CustomTypefaceSpan.create(it) }

    override fun getSpans(configuration: MarkwonConfiguration, props: RenderProps): Any {
        // Headings render at 1.5 times the surrounding text size, with 22dp of extra spacing after
        // their last line.
        return arrayOf(
            RelativeSizeSpan(1.5f),
            LastLineSpacingSpan(context.dpToPx(22)),
            typefaceSpan
        )
    }
}
