/*
 * Draws three concentric circles that each grow from nothing to full size while fading from opaque
 * to transparent, looping every second. Each circle has its own slot in the scales and alphas
 * arrays. onCreateAnimators makes one scale animator and one alpha animator per slot, and their
 * callbacks write only to that slot, which draw reads on every frame.
 */
package com.synevik.library.utils.views.indicator.indicators

import android.animation.ValueAnimator
import android.graphics.Canvas
import android.graphics.Paint
import android.view.animation.LinearInterpolator
import com.synevik.library.utils.views.indicator.Indicator

class BallScaleMultipleIndicator(
    private val circleSpacing: Float
) : Indicator() {

    private val scales = floatArrayOf(1.0f, 1.0f, 1.0f)
    private val alphas = intArrayOf(255, 255, 255)

    override fun draw(canvas: Canvas, paint: Paint) {
        val circleRadius = circleSpacing
        for (i in 0..2) {
            paint.alpha = alphas[i]
            val scaleFactor = scales[i]
            // Save and restore keep each circle's scale from compounding onto the next circle.
            canvas.save()
            canvas.scale(scaleFactor, scaleFactor, getWidth() / 2f, getHeight() / 2f)
            canvas.drawCircle(
                /* cx = */ getWidth() / 2f,
                /* cy = */ getHeight() / 2f,
                /* radius = */ getWidth() / 2 - circleRadius,
                paint
            )
            canvas.restore()
        }
    }

    override fun onCreateAnimators(): ArrayList<ValueAnimator> {
        val animators = ArrayList<ValueAnimator>()
        // Staggers the circles by 200 ms. The delay applies only before the first run, so the
        // offset persists across repeats. At 600 ms the scales are about 0.6, 0.4 and 0.2.
        val delays = longArrayOf(0, 200, 400)
        for (i in 0..2) {
            val scaleAnim: ValueAnimator =
                ValueAnimator.ofFloat(0.0f, 1.0f).apply {
                    interpolator = LinearInterpolator()
                    duration = 1000
                    repeatCount = -1
                    // Each pass of the loop captures its own i, so every listener updates only its
                    // own circle.
                    setUpdateListener(this) { animation: ValueAnimator ->
                        applyScale(this@BallScaleMultipleIndicator, i, animation)
                    }
                }
            scaleAnim.startDelay = delays[i]
            val alphaAnim: ValueAnimator = ValueAnimator.ofInt(255, 0).apply {
                interpolator = LinearInterpolator()
                duration = 1000
                repeatCount = -1
                setUpdateListener(this) { animation: ValueAnimator ->
                    applyAlpha(this@BallScaleMultipleIndicator, i, animation)
                }
            }
            alphaAnim.startDelay = delays[i]
            animators.add(scaleAnim)
            animators.add(alphaAnim)
        }
        return animators
    }

    companion object {
        private fun applyScale(indicator: BallScaleMultipleIndicator, i: Int, animation: ValueAnimator) {
            indicator.scales[i] = animation.animatedValue as Float
            indicator.postInvalidate()
        }

        private fun applyAlpha(indicator: BallScaleMultipleIndicator, i: Int, animation: ValueAnimator) {
            indicator.alphas[i] = animation.animatedValue as Int
            indicator.postInvalidate()
        }
    }
}
