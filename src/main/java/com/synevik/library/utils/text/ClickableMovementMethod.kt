/*
 * A movement method that fires the first ClickableSpan under a finger lift and never selects text.
 * It reports every touch event as unhandled.
 */
package com.synevik.library.utils.text

import android.text.Selection
import android.text.Spannable
import android.text.method.BaseMovementMethod
import android.text.style.ClickableSpan
import android.view.MotionEvent
import android.widget.TextView

internal class ClickableMovementMethod : BaseMovementMethod() {

    override fun initialize(widget: TextView, text: Spannable) {
        Selection.removeSelection(text)
    }

    override fun onTouchEvent(widget: TextView, buffer: Spannable, event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_UP -> {
                // Converts the tap to layout coordinates. For example, x=50 with totalPaddingLeft
                // 16 and scrollX 0 gives 34.
                var x = event.x.toInt()
                var y = event.y.toInt()
                x -= widget.totalPaddingLeft
                y -= widget.totalPaddingTop
                x += widget.scrollX
                y += widget.scrollY
                val layout = widget.layout
                val line = layout.getLineForVertical(y)
                val off = layout.getOffsetForHorizontal(line, x.toFloat())
                // A zero-length range returns the spans covering the tapped offset; when several
                // overlap, only the first one is clicked.
                val links = buffer.getSpans(off, off, ClickableSpan::class.java)
                // Taps to the right of the hit line's width are ignored.
                if (links.isNotEmpty() && layout.getLineMax(line) >= x) {
                    links[0].onClick(widget)
                }
            }
            MotionEvent.ACTION_DOWN -> return false
            MotionEvent.ACTION_CANCEL -> return false
            else -> return false
        }
        // Even after a click, the event is reported as unhandled.
        return false
    }

    override fun canSelectArbitrarily(): Boolean = false

    companion object
}
