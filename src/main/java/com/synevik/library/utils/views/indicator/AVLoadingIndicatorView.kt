/*
 * Owns one indicator drawable, fits it to a centered square and draws it in onDraw. Attach, detach
 * and visibility changes all pass through updateAnimation, which starts or stops the drawable. The
 * show and hide methods fade alpha with the view's property animator and cancel any fade already
 * in progress first.
 */
package com.synevik.library.utils.views.indicator

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import com.synevik.library.utils.extensions.dpToPx
import com.synevik.library.utils.views.indicator.indicators.BallScaleMultipleIndicator

/**
 * Loading view that draws a pulsing indicator. The animation runs only while the view is attached
 * and visible.
 */
class AVLoadingIndicatorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    private val indicator: Indicator = BallScaleMultipleIndicator(context.dpToPx(1).toFloat())
    private val defaultSize = context.dpToPx(40)

    init {
        // Invalidations from the indicator reach this view through the callback. verifyDrawable
        // must also accept the indicator, or the view ignores them.
        indicator.callback = this
    }

    fun setIndicatorColor(color: Int) {
        indicator.color = color
    }

    fun showInstantly() {
        animate().cancel()
        alpha = 1f
        visibility = VISIBLE
    }

    fun showSmoothly() {
        animate().cancel()
        // Only a view that was not visible starts from transparent. A visible one fades up from
        // its current alpha.
        if (visibility != VISIBLE) alpha = 0f
        visibility = VISIBLE
        animate().alpha(1f).setDuration(FADE_DURATION).start()
    }

    fun hideInstantly() {
        animate().cancel()
        visibility = GONE
    }

    fun hideSmoothly() {
        animate().cancel()
        // The end action runs only when the fade finishes, so a show call that cancels the fade
        // keeps the view visible.
        animate().alpha(0f).setDuration(FADE_DURATION).withEndAction { visibility = GONE }.start()
    }

    override fun verifyDrawable(who: Drawable): Boolean = who === indicator || super.verifyDrawable(who)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The size falls back to 40dp where the spec allows it, for example with wrap_content.
        setMeasuredDimension(
            resolveSize(defaultSize, widthMeasureSpec),
            resolveSize(defaultSize, heightMeasureSpec)
        )
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        // For example, a 200x100 view with no padding gives a 100px square at left 50 and top 0.
        // The square is centered in the whole view, and padding only shrinks it.
        val size = minOf(w - paddingLeft - paddingRight, h - paddingTop - paddingBottom)
        val left = (w - size) / 2
        val top = (h - size) / 2
        indicator.setBounds(left, top, left + size, top + size)
    }

    override fun onDraw(canvas: Canvas) {
        indicator.draw(canvas)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        updateAnimation()
    }

    override fun onDetachedFromWindow() {
        indicator.stop()
        super.onDetachedFromWindow()
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        updateAnimation()
    }

    private fun updateAnimation() {
        // isShown also checks the ancestors, so a hidden parent stops the animation too.
        if (isAttachedToWindow && isShown) indicator.start() else indicator.stop()
    }

    companion object {
        private const val FADE_DURATION = 220L
    }
}
