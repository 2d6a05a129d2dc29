/*
 * Draws a circle centred in the indicator bounds that grows from nothing to full size while fading
 * out, on an endless one-second loop. onCreateAnimators builds two linear animators whose update
 * callbacks write into the scale and alpha fields through the setters, and draw reads those fields
 * on each frame. The two animators share only these fields.
 */
package com.synevik.library.utils.views.indicator.indicators

import android.animation.ValueAnimator
import android.graphics.Canvas
import android.graphics.Paint
import android.view.animation.LinearInterpolator
import com.synevik.library.utils.views.indicator.Indicator

open class BallScaleIndicator(
    protected val strokeWidth: Float
) : Indicator() {

    private var scale = 1f
    private var alpha = 255

    fun setScale(scale: Float) {
        this.scale = scale
    }

    fun setCircleAlpha(alpha: Int) {
        this.alpha = alpha
    }

    override fun draw(canvas: Canvas, paint: Paint) {
        val circleRadius = strokeWidth
        paint.alpha = alpha
        val scaleFactor = scale
        // Scales about the centre so the circle grows outward from the middle. At scale 0.5 the
        // circle is drawn at half its full size.
        canvas.scale(scaleFactor, scaleFactor, getWidth() / 2F, getHeight() / 2F)
        paint.alpha = alpha

        canvas.drawCircle(
            getWidth() / 2f,
            getHeight() / 2f,
            getWidth() / 2 - circleRadius,
            paint
        )
    }

    override fun onCreateAnimators(): ArrayList<ValueAnimator> {
        val animators = ArrayList<ValueAnimator>()

        val scaleAnim: ValueAnimator =
            ValueAnimator.ofFloat(0.0f, 1.0f).apply {
                interpolator = LinearInterpolator()
                duration = 1000
                // -1 repeats the animation forever.
                repeatCount = -1
                setUpdateListener(this) { applyScale(this@BallScaleIndicator, it) }
            }

        val alphaAnim: ValueAnimator = ValueAnimator.ofInt(255, 0).apply {
            interpolator = LinearInterpolator()
            duration = 1000
            repeatCount = -1
            setUpdateListener(this) { applyAlpha(this@BallScaleIndicator, it) }
        }

        animators.add(scaleAnim)
        animators.add(alphaAnim)

        return animators
    }

    companion object {
        private fun applyScale(indicator: BallScaleIndicator, animation: ValueAnimator) {
            indicator.setScale(animation.animatedValue as Float)
            indicator.postInvalidate()
        }

        private fun applyAlpha(indicator: BallScaleIndicator, animation: ValueAnimator) {
            indicator.setCircleAlpha(animation.animatedValue as Int)
            indicator.postInvalidate()
        }
    }
}
