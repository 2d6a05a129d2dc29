/*
 * Draws a checkbox drawable in the leading margin of a task list item and indents the item by a
 * multiple of the theme's block margin. The superclass gets blockMargin as extra spacing after the
 * last line.
 */
package com.synevik.library.utils.markdown

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.Layout
import android.text.style.LeadingMarginSpan
import io.noties.markwon.core.MarkwonTheme
import io.noties.markwon.core.spans.LastLineSpacingSpan
import io.noties.markwon.utils.LeadingMarginUtils

internal class TaskListSpan(
    private val theme: MarkwonTheme,
    private val checkboxDrawable: Drawable,
    private val checkboxBounds: Int,
    blockMargin: Int,
    private val indent: Int,
) : LastLineSpacingSpan(blockMargin), LeadingMarginSpan {

    override fun drawLeadingMargin(
        c: Canvas,
        p: Paint,
        x: Int,
        dir: Int,
        top: Int,
        baseline: Int,
        bottom: Int,
        text: CharSequence,
        start: Int,
        end: Int,
        first: Boolean,
        layout: Layout,
    ) {
        // Draws once per item: only on a paragraph's first line where this span itself starts.
        if (!first || !LeadingMarginUtils.selfStart(start, text, this)) {
            return
        }

        val count = c.save()
        val availableHeight = bottom - top
        // This is used only for vertical centering: for a 40 px line, 30.5 rounds to 30, giving dy
        // = top + 5. The drawable itself is sized checkboxBounds square.
        val drawableHeight = (availableHeight * 0.75f + 0.5f).toInt()

        try {
            c.translate(
                /* dx = */ 0f,
                /* dy = */ (top + (availableHeight - drawableHeight) / 2).toFloat()
            )

            checkboxDrawable.let {
                it.setBounds(0, 0, checkboxBounds, checkboxBounds)
                it.draw(c)
            }
        } finally {
            c.restoreToCount(count)
        }
    }

    /**
     * With blockMargin 24 and indent 2 the margin is 48 px; indent 0 gives no margin.
     */
    override fun getLeadingMargin(first: Boolean) = theme.blockMargin * indent
}
