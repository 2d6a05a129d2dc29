package com.synevik.library.utils.extensions

import android.graphics.drawable.GradientDrawable
import android.view.View

import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView

import com.synevik.library.utils.views.divider.InsetItemDecoration

/**
 * A one-pixel divider of the given colour between items, inset by top and bottom at its two ends.
 * viewTypeProvider picks the gaps that get one.
 */
internal fun RecyclerView.addDivider(top: Int, bottom: Int, color: Int, viewTypeProvider: InsetItemDecoration.Listener) {
    addItemDecoration(InsetItemDecoration(dividerDrawable(color), top, bottom, color, null, viewTypeProvider))
}

private fun dividerDrawable(color: Int) = GradientDrawable().apply {
    setColor(color)
    setSize(1, 1)
}

/**
 * Reports how far the list is scrolled, from 0 at the top to 1 at the end. A list too short to
 * scroll reports 0.
 */
fun RecyclerView.addScrollProgressListener(listener: (Float) -> Unit) {
    addOnScrollListener(object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            val range = recyclerView.computeVerticalScrollRange() - recyclerView.computeVerticalScrollExtent()
            listener(if (range > 0) recyclerView.computeVerticalScrollOffset().toFloat() / range else 0f)
        }
    })
}

/**
 * The last item can scroll clear of anything floating over the bottom, and items are divided by
 * a one-pixel line of dividerColor.
 */
fun RecyclerView.applyListPadding(paddingBottom: Int, dividerColor: Int) {
    setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom)
    clipToPadding = false
    addItemDecoration(InsetItemDecoration(dividerDrawable(dividerColor), 0, 0, dividerColor, null, null))
}

fun RecyclerView.disableItemAnimations() {
    itemAnimator = null
}

fun RecyclerView.setContentPadding(padding: Int) {
    setPadding(padding, padding, padding, padding)
    clipToPadding = false
}

/**
 * With the list at its newest item (position 0 of a reversed list), a change in the input's
 * height, such as the keyboard or answer chips opening, keeps that item in view.
 */
fun RecyclerView.attachToInput(input: View) {
    input.addOnLayoutChangeListener { _, _, top, _, bottom, _, oldTop, _, oldBottom ->
        if (bottom - top != oldBottom - oldTop && !canScrollVertically(1)) scrollToPosition(0)
    }
}

/**
 * The branding under the newest message is shown only when enabled, and fades out as the list
 * scrolls away from that message; it is clickable only while fully opaque.
 */
fun RecyclerView.bindBrandingView(brandingView: View, enabled: Boolean) {
    brandingView.isVisible = enabled
    if (!enabled) return
    addOnScrollListener(object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            val distance = recyclerView.computeVerticalScrollRange() -
                recyclerView.computeVerticalScrollExtent() - recyclerView.computeVerticalScrollOffset()
            brandingView.alpha = (1f - distance / recyclerView.context.dpToPxFloat(28f)).coerceIn(0f, 1f)
        }
    })
}

/**
 * New messages inserted at position 0 stay in view while the list is at its newest message; a
 * reader scrolled up keeps their place.
 */
fun RecyclerView.setupScrolling(): RecyclerView.AdapterDataObserver =
    object : RecyclerView.AdapterDataObserver() {
        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
            if (positionStart == 0 && !canScrollVertically(1)) scrollToPosition(0)
        }
    }.also { adapter?.registerAdapterDataObserver(it) }
