/*
 * Styles HTML div and pre tags in Markwon-rendered markdown by reading the class attribute. An
 * "infobox" class gets a tinted, indented box with colored text, and a "language" class gets
 * Markwon's code block styling. Each styling sets a span over the tag's start to end range in the
 * visitor's builder. The nested box span carries state between its chooseHeight calls, so it
 * expects its lines to be measured in order from the first.
 */
package com.synevik.library.utils.markdown

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.text.Layout
import android.text.Spannable
import android.text.Spanned
import android.text.TextPaint
import android.text.style.LeadingMarginSpan
import android.text.style.LineHeightSpan
import android.text.style.MetricAffectingSpan
import androidx.core.graphics.ColorUtils
import io.noties.markwon.MarkwonVisitor
import io.noties.markwon.core.spans.CodeBlockSpan
import io.noties.markwon.html.HtmlTag
import io.noties.markwon.html.MarkwonHtmlRenderer
import io.noties.markwon.html.TagHandler

internal class InfoBoxTagHandler : TagHandler() {

    /**
     * These values are read when each span is created, so a later change does not affect spans
     * already set.
     */
    private var stripeWidth = 0
    private var infoColor = 0
    private var warningColor = 0
    private var tipColor = 0
    private var noteColor = 0

    override fun handle(
        visitor: MarkwonVisitor,
        renderer: MarkwonHtmlRenderer,
        tag: HtmlTag
    ) {
        val tagClass = tag.attributes()["class"]
        if (tagClass != null) {
            // Matching ignores case, and "infobox" wins when a class holds both words; a tag with
            // no class attribute is left unstyled.
            if (tagClass.contains("infobox", true)) {
                applyInfoBoxSpan(visitor, tagClass, tag)
            } else if (tagClass.contains("language", true)) {
                applyCodeBlockSpan(visitor, tag)
            }
        }
    }

    override fun supportedTags(): Collection<String> {
        return setOf("div", "pre")
    }

    /**
     * Raises the first line, pads the last, indents every line by 50 px, paints the background and
     * stripe in the margin, and recolors the text.
     */
    private class InfoBlockSpan(private val stripeWidth: Int, private val color: Int) :
        MetricAffectingSpan(), LeadingMarginSpan, LineHeightSpan {

        /**
         * Holds the first line's ascent, saved there and restored on every later line so that only
         * the first line is raised.
         */
        private var savedAscent = 0
        private val bounds = Rect()
        private val backgroundPaint = Paint()

        private fun applyColor(p: TextPaint) {
            p.color = color
        }

        /**
         * True when the line ends at the span end or one past it, e.g. span end 40 with the line
         * ending at 41 after its newline.
         */
        private fun isSpanEnding(end: Int, text: CharSequence, span: Any) =
            (text as Spanned).getSpanEnd(span).let { it == end || it == end - 1 }

        override fun chooseHeight(
            text: CharSequence,
            start: Int,
            end: Int,
            spanstartv: Int,
            v: Int,
            fm: Paint.FontMetricsInt
        ) {
            var verticalIncrease = 0
            var bottomIncrease = 0

            // On the first line an ascent of -30 becomes -80 and top rises by 50 as well; a
            // one-line span also gets the bottom padding below.
            if (isSpanStarting(start, text, this)) {
                savedAscent = fm.ascent
                verticalIncrease = 50
                fm.ascent = savedAscent - verticalIncrease
                fm.top -= verticalIncrease
            } else {
                fm.ascent = savedAscent
            }

            // The last line gains 100 px below, e.g. descent 8 becomes 108; drawLeadingMargin
            // takes back 50 of this, so the background stops short.
            if (isSpanEnding(end, text, this)) {
                verticalIncrease = 50
                bottomIncrease = verticalIncrease * 2
                fm.descent += bottomIncrease
                fm.bottom += bottomIncrease
            }
        }

        override fun getLeadingMargin(first: Boolean): Int {
            return 50
        }

        override fun drawLeadingMargin(
            c: Canvas,
            p: Paint,
            x: Int,
            dir: Int,
            top: Int,
            contentTop: Int,
            contentBottom: Int,
            text: CharSequence,
            start: Int,
            end: Int,
            first: Boolean,
            l: Layout
        ) {
            backgroundPaint.style = Paint.Style.FILL
            backgroundPaint.color = ColorUtils.setAlphaComponent(color, 100)

            val left: Int
            val right: Int
            // A positive dir means left-to-right, so fill from x to the canvas width; otherwise
            // fill leftward by a full canvas width from x.
            if (dir > 0) {
                left = x
                right = c.width // Extend to edge of the content container
            } else {
                left = x - c.width // Extend to edge of the content container
                right = x
            }

            val finalContentBottom = if (isSpanEnding(end, text, this)) {
                contentBottom - 50 // offset for the last line (not clear why)
            } else {
                contentBottom
            }
            bounds.set(left, top, right, finalContentBottom)
            c.drawRect(bounds, backgroundPaint)

            backgroundPaint.color = color
            // The stripe reuses bounds and paint at full color; its right edge is the absolute
            // coordinate stripeWidth, not left plus stripeWidth.
            bounds.set(left, top, stripeWidth, finalContentBottom)
            c.drawRect(bounds, backgroundPaint)
        }

        override fun updateDrawState(ds: TextPaint) {
            return applyColor(ds)
        }

        override fun updateMeasureState(p: TextPaint) {
            return applyColor(p)
        }

        private fun isSpanStarting(start: Int, text: CharSequence, span: Any): Boolean {
            return (text as Spanned).getSpanStart(span) == start
        }
    }

    private fun applyInfoBoxSpan(
        visitor: MarkwonVisitor,
        tagClass: String?,
        tag: HtmlTag
    ) {
        // The match is exact and case-sensitive on the whole class string, so "InfoBox Info"
        // passes the check in handle but falls back to dark gray.
        val spanColor = when (tagClass) {
            "infobox info" -> infoColor
            "infobox warning" -> warningColor
            "infobox tip" -> tipColor
            "infobox note" -> noteColor
            else -> Color.DKGRAY
        }

        visitor.builder().setSpan(
            InfoBlockSpan(
                stripeWidth = stripeWidth,
                color = spanColor
            ),
            tag.start(),
            tag.end(),
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }

    /**
     * Gives the tag the same CodeBlockSpan and configured theme that Markwon uses for a code
     * block.
     */
    private fun applyCodeBlockSpan(visitor: MarkwonVisitor, tag: HtmlTag) {
        visitor.builder().setSpan(
            CodeBlockSpan(visitor.configuration().theme()),
            tag.start(),
            tag.end(),
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }

    companion object
}
