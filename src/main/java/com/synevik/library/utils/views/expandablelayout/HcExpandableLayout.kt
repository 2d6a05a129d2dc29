/*
 * setExpanded either jumps straight to 0 or 1 or runs an animator from the current fraction. Every
 * step goes through setExpansion, which stores the fraction, sets visibility and requests a new
 * layout. onMeasure then scales the measured height by that fraction.
 */
package com.synevik.library.utils.views.expandablelayout

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import kotlin.math.roundToInt

/**
 * Frame whose height is its content height times the expansion (0..1). Expanding and collapsing
 * animate that fraction; at 0 the layout is GONE.
 */
class HcExpandableLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private var expansion = 1f
    private var animator: ValueAnimator? = null

    var isExpanded = true
        private set

    fun setExpanded(expanded: Boolean, animate: Boolean = true) {
        // A call that matches the current state is ignored only when no animation is running.
        // During an animation, the call restarts it from the present fraction.
        if (isExpanded == expanded && animator == null) return
        isExpanded = expanded
        animator?.cancel()
        animator = null
        val target = if (expanded) 1f else 0f
        // A view that has not been laid out has nothing to animate, so the target is applied
        // directly.
        if (!animate || !isLaidOut) {
            setExpansion(target)
            return
        }
        if (expanded) visibility = VISIBLE
        animator = ValueAnimator.ofFloat(expansion, target).apply {
            duration = ANIMATION_DURATION
            addUpdateListener {
                setExpansion(it.animatedValue as Float)
                // The animator is cleared at the last frame so that the next call for the same
                // state returns early.
                if (it.animatedFraction == 1f) animator = null
            }
            start()
        }
    }

    private fun setExpansion(value: Float) {
        expansion = value
        visibility = if (value == 0f) GONE else VISIBLE
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // For example, content 240px tall at expansion 0.25 measures 60px.
        setMeasuredDimension(measuredWidth, (measuredHeight * expansion).roundToInt())
    }

    companion object {
        private const val ANIMATION_DURATION = 250L
    }
}
