/*
 * Reuses the single-circle indicator but draws an outline whose stroke width equals the
 * constructor value, and inverts the fade so the ring becomes more opaque as it grows. Its
 * animators feed the inherited scale and alpha through the parent's public setters.
 */
package com.synevik.library.utils.views.indicator.indicators

import android.animation.ValueAnimator
import android.graphics.Canvas
import android.graphics.Paint
import android.view.animation.LinearInterpolator

class BallScaleRippleIndicator(strokeWidth: Float) : BallScaleIndicator(strokeWidth) {

    override fun draw(canvas: Canvas, paint: Paint) {
        // Sets the shared paint to outline mode before the parent draws. The radius of half the
        // width minus strokeWidth leaves half a stroke of margin inside the bounds at full scale.
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = strokeWidth
        super.draw(canvas, paint)
    }

    override fun onCreateAnimators(): ArrayList<ValueAnimator> {
        val animators = ArrayList<ValueAnimator>()

        val scaleAnim: ValueAnimator = ValueAnimator.ofFloat(0.0f, 1.0f).apply {
            interpolator = LinearInterpolator()
            duration = 1000
            repeatCount = -1
            setUpdateListener(this) { applyScale(this@BallScaleRippleIndicator, it) }
        }

        // Alpha rises from 0 to 255 here, the opposite of the parent.
        val alphaAnim: ValueAnimator = ValueAnimator.ofInt(0, 255).apply {
            interpolator = LinearInterpolator()
            duration = 1000
            repeatCount = -1
            setUpdateListener(this) { applyAlpha(this@BallScaleRippleIndicator, it) }
        }

        animators.add(scaleAnim)
        animators.add(alphaAnim)

        return animators
    }

    companion object {
        private fun applyScale(indicator: BallScaleRippleIndicator, animation: ValueAnimator) {
            indicator.setScale(animation.animatedValue as Float)
            indicator.postInvalidate()
        }

        private fun applyAlpha(indicator: BallScaleRippleIndicator, animation: ValueAnimator) {
            indicator.setCircleAlpha(animation.animatedValue as Int)
            indicator.postInvalidate()
        }
    }
}
