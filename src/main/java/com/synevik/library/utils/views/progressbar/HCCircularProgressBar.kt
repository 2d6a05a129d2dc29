/*
 * onDraw draws from three pieces of state. The first is progress, clamped by setProgress. The
 * second is spinAngle, moved by a looping animator. The third is isIndeterminate, which picks
 * which of the two is drawn. updateSpinner runs the animator only while the view is both
 * indeterminate and attached, and it is checked on every flag change and on attach; detaching
 * cancels it. One colour setter sets both the arc and the track, since the track is that colour at
 * lower alpha.
 */
package com.synevik.library.utils.views.progressbar

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import androidx.core.graphics.ColorUtils
import com.synevik.library.utils.extensions.dpToPx

/**
 * Progress ring: a faint track under an arc of progress percent (0..100) that starts at 12
 * o'clock, or a spinning quarter arc while indeterminate.
 */
class HCCircularProgressBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    private val stroke = context.dpToPx(2).toFloat()
    private val foregroundPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = stroke
        strokeCap = Paint.Cap.ROUND
    }
    /**
     * Copies the stroke style, width and cap. Only its colour is set apart, in
     * setForegroundStrokeColor.
     */
    private val backgroundPaint = Paint(foregroundPaint)
    private val arcRect = RectF()
    private var progress = 0f
    private var spinAngle = 0f

    /**
     * One full turn per second, repeated without end. Each frame stores the angle and redraws.
     */
    private val spinner = ValueAnimator.ofFloat(0f, 360f).apply {
        duration = 1000
        repeatCount = ValueAnimator.INFINITE
        interpolator = LinearInterpolator()
        addUpdateListener {
            spinAngle = it.animatedValue as Float
            invalidate()
        }
    }

    var isIndeterminate = false
        set(value) {
            // Skips equal values, so setting true again does not restart the spin from 0.
            if (field == value) return
            field = value
            updateSpinner()
            invalidate()
        }

    init {
        setForegroundStrokeColor(0xFF000000.toInt())
    }

    fun setForegroundStrokeColor(color: Int) {
        foregroundPaint.color = color
        // 0x33 is 51 of 255, about 20% alpha, for the track.
        backgroundPaint.color = ColorUtils.setAlphaComponent(color, 0x33)
        invalidate()
    }

    fun setProgress(value: Float) {
        progress = value.coerceIn(0f, 100f)
        invalidate()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        updateSpinner()
    }

    override fun onDetachedFromWindow() {
        spinner.cancel()
        super.onDetachedFromWindow()
    }

    private fun updateSpinner() {
        if (isIndeterminate && isAttachedToWindow) spinner.start() else spinner.cancel()
    }

    override fun onDraw(canvas: Canvas) {
        // Insetting by half the stroke keeps the stroke's outer edge inside the view bounds.
        val inset = stroke / 2
        arcRect.set(inset, inset, width - inset, height - inset)
        canvas.drawOval(arcRect, backgroundPaint)
        if (isIndeterminate) {
            // A quarter arc, offset by spinAngle from 12 o'clock.
            canvas.drawArc(arcRect, spinAngle - 90f, 90f, false, foregroundPaint)
        } else {
            // -90 degrees is 12 o'clock, and the sweep maps 0..100 onto 0..360. For example, 25
            // gives a 90 degree clockwise sweep.
            canvas.drawArc(arcRect, -90f, 360f * progress / 100f, false, foregroundPaint)
        }
    }
}
