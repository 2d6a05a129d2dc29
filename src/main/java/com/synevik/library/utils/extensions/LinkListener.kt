package com.synevik.library.utils.extensions

import android.text.Spannable
import android.text.method.BaseMovementMethod
import android.text.style.URLSpan
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.TextView

import com.synevik.library.ui.models.messages.MessageModel
import com.synevik.library.utils.uri.Link

interface LinkListener {
    /**
     * Broadcast type and id default to null, so callers may pass only the link.
     */
    fun onLinkClicked(
        link: Link,
        broadcastType: MessageModel.Broadcast.Type? = null,
        broadcastId: Int? = null
    )

    fun onLinkLongClicked(
        link: Link,
        broadcastType: MessageModel.Broadcast.Type? = null,
        broadcastId: Int? = null
    )
}

/**
 * Taps and long presses on the text's links, as Web, Email (mailto:) or Phone (tel:) links; a link
 * that fires no callback is never opened. onSelectionChangeListener hears true when a long press
 * lands on a link and false when that finger lifts. Touches off the links go to the view as usual.
 */
fun TextView.setLinkClickListeners(
    clickListener: (Link) -> Unit,
    longClickListener: (Link) -> Unit,
    onSelectionChangeListener: (Boolean) -> Unit = {}
) {
    movementMethod = object : BaseMovementMethod() {
        private var pressed: URLSpan? = null
        private var longPressed = false
        private val longPress = Runnable {
            pressed?.let {
                longPressed = true
                onSelectionChangeListener(true)
                longClickListener(it.toLink())
            }
        }

        override fun onTouchEvent(widget: TextView, buffer: Spannable, event: MotionEvent): Boolean {
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    pressed = widget.linkAt(buffer, event) ?: return false
                    longPressed = false
                    widget.postDelayed(longPress, ViewConfiguration.getLongPressTimeout().toLong())
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    val link = pressed ?: return false
                    widget.removeCallbacks(longPress)
                    pressed = null
                    if (longPressed) {
                        onSelectionChangeListener(false)
                    } else if (event.actionMasked == MotionEvent.ACTION_UP && widget.linkAt(buffer, event) == link) {
                        clickListener(link.toLink())
                    }
                }
                else -> return pressed != null
            }
            return true
        }
    }
}

private fun TextView.linkAt(buffer: Spannable, event: MotionEvent): URLSpan? {
    val layout = layout ?: return null
    val x = event.x.toInt() - totalPaddingLeft + scrollX
    val y = event.y.toInt() - totalPaddingTop + scrollY
    val line = layout.getLineForVertical(y)
    // Past the end of the line's text is not on the link.
    if (x < layout.getLineLeft(line) || x > layout.getLineRight(line)) return null
    val offset = layout.getOffsetForHorizontal(line, x.toFloat())
    return buffer.getSpans(offset, offset, URLSpan::class.java).firstOrNull()
}

private fun URLSpan.toLink(): Link {
    val value = url.orEmpty()
    return when {
        value.startsWith("mailto:") -> Link.Email(value.removePrefix("mailto:"))
        value.startsWith("tel:") -> Link.Phone(value.removePrefix("tel:"))
        else -> Link.Web(value)
    }
}
