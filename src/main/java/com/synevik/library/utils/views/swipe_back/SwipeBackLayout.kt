/*
 * The first child is laid out to fill the padded area, and touches go to a ViewDragHelper. Its
 * DragCallback limits dragging to one axis and side, reports progress as the child moves, and on
 * release chooses between settling back and sliding off. dragDirectMode and dragEdge together
 * decide the axis (isVertical) and the allowed range. After a finishing release, dragEdge is
 * rewritten to the side the content left toward. onSwipeBack is then sent either when the settle
 * brings the content a full size away, or at once if no settle starts.
 */
package com.synevik.library.utils.views.swipe_back

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.customview.widget.ViewDragHelper
import kotlin.math.abs

/**
 * Holds one content view that can be dragged away. Released past a quarter of the size, or flung,
 * the content leaves the screen and the listener gets onSwipeBack; otherwise it settles back.
 */
class SwipeBackLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ViewGroup(context, attrs) {

    enum class DragDirectMode { EDGE, VERTICAL, HORIZONTAL }

    enum class DragEdge { LEFT, TOP, RIGHT, BOTTOM }

    interface SwipeBackListener {
        fun onSwipeProgress(fractionAnchor: Float, fractionScreen: Float)
        fun onSwipeBack(dragEdge: SwipeBackLayout.DragEdge)
    }

    private var dragDirectMode = DragDirectMode.EDGE
    private var dragEdge = DragEdge.TOP
    private var listener: SwipeBackListener? = null
    /**
     * Set on release when the swipe-away is chosen. Once true, both touch handlers return false,
     * so no later release can clear it.
     */
    private var finished = false

    /**
     * A sensitivity of 1f keeps the helper's default touch slop.
     */
    private val dragHelper = ViewDragHelper.create(this, 1f, DragCallback())

    private val target: View?
        get() = if (childCount > 0) getChildAt(0) else null

    /**
     * In EDGE mode the edge picks the axis: TOP or BOTTOM is vertical, and LEFT or RIGHT is
     * horizontal.
     */
    private val isVertical: Boolean
        get() = dragDirectMode == DragDirectMode.VERTICAL ||
            (dragDirectMode == DragDirectMode.EDGE && (dragEdge == DragEdge.TOP || dragEdge == DragEdge.BOTTOM))

    fun setDragDirectMode(mode: DragDirectMode) {
        dragDirectMode = mode
        // The free modes reset the edge to one on their own axis, so the edge stays on the mode's
        // axis.
        if (mode == DragDirectMode.VERTICAL) dragEdge = DragEdge.TOP
        if (mode == DragDirectMode.HORIZONTAL) dragEdge = DragEdge.LEFT
    }

    fun setDragEdge(edge: DragEdge) {
        dragEdge = edge
    }

    fun setOnSwipeBackListener(listener: SwipeBackListener?) {
        this.listener = listener
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The child is measured exactly to this layout's size less padding, whatever its layout
        // params ask for.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        target?.measure(
            MeasureSpec.makeMeasureSpec(measuredWidth - paddingLeft - paddingRight, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(measuredHeight - paddingTop - paddingBottom, MeasureSpec.EXACTLY)
        )
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val child = target ?: return
        // Keeps the current drag offset across layouts.
        val dx = child.left - paddingLeft
        val dy = child.top - paddingTop
        // When idle, any leftover offset is dropped on layout, including the offset left by a
        // finished swipe.
        val left = paddingLeft + if (dragHelper.viewDragState == ViewDragHelper.STATE_IDLE) 0 else dx
        val top = paddingTop + if (dragHelper.viewDragState == ViewDragHelper.STATE_IDLE) 0 else dy
        child.layout(left, top, left + child.measuredWidth, top + child.measuredHeight)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (finished) return false
        // If shouldInterceptTouchEvent throws IllegalArgumentException, the event is simply not
        // intercepted.
        return try {
            dragHelper.shouldInterceptTouchEvent(ev)
        } catch (e: IllegalArgumentException) {
            false
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (finished) return false
        dragHelper.processTouchEvent(event)
        // Consuming every event keeps the rest of the gesture coming to the helper.
        return true
    }

    override fun computeScroll() {
        // Moves the settle on by one frame and schedules the next until the helper reports it
        // done.
        if (dragHelper.continueSettling(true)) ViewCompat.postInvalidateOnAnimation(this)
    }

    private inner class DragCallback : ViewDragHelper.Callback() {

        /**
         * Only the first child can be captured.
         */
        override fun tryCaptureView(child: View, pointerId: Int): Boolean = child === target

        /**
         * A zero range on the other axis tells the helper that axis is not draggable.
         */
        override fun getViewVerticalDragRange(child: View): Int = if (isVertical) height else 0

        override fun getViewHorizontalDragRange(child: View): Int = if (isVertical) 0 else width

        /**
         * VERTICAL mode allows -height..height. A TOP edge allows only downward drags, from
         * paddingTop to height, and BOTTOM only upward ones. On a horizontal layout, top stays at
         * paddingTop.
         */
        override fun clampViewPositionVertical(child: View, top: Int, dy: Int): Int {
            if (!isVertical) return paddingTop
            return when {
                dragDirectMode == DragDirectMode.VERTICAL -> top.coerceIn(-height, height)
                dragEdge == DragEdge.TOP -> top.coerceIn(paddingTop, height)
                else -> top.coerceIn(-height, paddingTop)
            }
        }

        /**
         * Mirrors the vertical clamp: HORIZONTAL mode allows both sides, LEFT allows only
         * rightward drags, and RIGHT only leftward ones.
         */
        override fun clampViewPositionHorizontal(child: View, left: Int, dx: Int): Int {
            if (isVertical) return paddingLeft
            return when {
                dragDirectMode == DragDirectMode.HORIZONTAL -> left.coerceIn(-width, width)
                dragEdge == DragEdge.LEFT -> left.coerceIn(paddingLeft, width)
                else -> left.coerceIn(-width, paddingLeft)
            }
        }

        override fun onViewPositionChanged(changedView: View, left: Int, top: Int, dx: Int, dy: Int) {
            val offset = abs(if (isVertical) top - paddingTop else left - paddingLeft).toFloat()
            val size = (if (isVertical) height else width).toFloat()
            // Guards the divisions below before the first layout gives a size.
            if (size <= 0f) return
            // The first value reaches 1 at the finish threshold. With a height of 800, a 100 px
            // drag gives 100 / 200 = 0.5, and 100 / 800 = 0.125 of the screen.
            listener?.onSwipeProgress((offset / (size * FINISH_FRACTION)).coerceAtMost(1f), offset / size)
            // A finishing settle reports here once the content is a full size away. The release
            // handler reports only when no settle starts.
            if (finished && offset >= size) listener?.onSwipeBack(dragEdge)
        }

        override fun onViewReleased(releasedChild: View, xvel: Float, yvel: Float) {
            val offset = if (isVertical) releasedChild.top - paddingTop else releasedChild.left - paddingLeft
            val velocity = if (isVertical) yvel else xvel
            val size = if (isVertical) height else width
            // A fling counts only if it is faster than four times the helper's minimum velocity
            // and points the same way as the offset (velocity * offset > 0).
            val flung = abs(velocity) > dragHelper.minVelocity * FLING_FACTOR && velocity * offset > 0
            // For example, with a width of 1000, a slow release at 300 px finishes (300 > 250),
            // while one at 200 px settles back unless flung.
            finished = abs(offset) > size * FINISH_FRACTION || flung
            // The target is a full size past the origin on the offset's side, and 0 sends the
            // child back.
            val end = if (!finished) 0 else if (offset >= 0) size else -size
            // Records the side the content leaves toward, which onSwipeBack reports.
            if (end != 0) dragEdge = edgeOf(end)
            val settled = if (isVertical) {
                dragHelper.settleCapturedViewAt(paddingLeft, paddingTop + end)
            } else {
                dragHelper.settleCapturedViewAt(paddingLeft + end, paddingTop)
            }
            // settleCapturedViewAt returns false when the child is already at the target. Nothing
            // will move then, so onSwipeBack must come from here.
            if (settled) ViewCompat.postInvalidateOnAnimation(this@SwipeBackLayout)
            else if (finished) listener?.onSwipeBack(dragEdge)
        }

        private fun edgeOf(end: Int): DragEdge = when {
            // A positive end (down or right) is named after the edge it was pulled from, TOP or
            // LEFT.
            isVertical -> if (end > 0) DragEdge.TOP else DragEdge.BOTTOM
            else -> if (end > 0) DragEdge.LEFT else DragEdge.RIGHT
        }
    }

    companion object {
        private const val FINISH_FRACTION = 0.25f
        private const val FLING_FACTOR = 4
    }
}
