/*
 * Subclasses supply the animators and draw with the shared paint, using coordinates that start at
 * the top-left corner of the bounds. The animator list is built once, on the first start, and
 * reused after stop, which only cancels the animators.
 */
package com.synevik.library.utils.views.indicator

import android.animation.ValueAnimator
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable

/**
 * Animated drawable base: owns the paint, creates the subclass animators on the first start and
 * attaches the update listeners registered for them.
 */
abstract class Indicator : Drawable(), Animatable {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        style = Paint.Style.FILL
    }
    /**
     * This map is read only when the animators are created, so a listener registered after the
     * first start is never attached.
     */
    private val updateListeners = HashMap<ValueAnimator, ValueAnimator.AnimatorUpdateListener>()
    private var animators: ArrayList<ValueAnimator>? = null

    var color: Int
        get() = paint.color
        set(value) {
            paint.color = value
            // Color changes redraw at once. The alpha and color filter setters below take effect
            // only on the next draw.
            invalidateSelf()
        }

    abstract fun draw(canvas: Canvas, paint: Paint)

    abstract fun onCreateAnimators(): ArrayList<ValueAnimator>

    fun getWidth(): Int = bounds.width()

    fun getHeight(): Int = bounds.height()

    fun setUpdateListener(animator: ValueAnimator, listener: ValueAnimator.AnimatorUpdateListener) {
        updateListeners[animator] = listener
    }

    fun postInvalidate() {
        invalidateSelf()
    }

    override fun draw(canvas: Canvas) {
        val count = canvas.save()
        // Moves the origin to the corner of the bounds. The save and restoreToCount calls keep
        // this translation from leaking to the caller.
        canvas.translate(bounds.left.toFloat(), bounds.top.toFloat())
        draw(canvas, paint)
        canvas.restoreToCount(count)
    }

    override fun start() {
        // Any animator that is still started counts as running, so a second start call does
        // nothing.
        if (isRunning) return
        val list = animators ?: onCreateAnimators().also { created ->
            created.forEach { animator -> updateListeners[animator]?.let(animator::addUpdateListener) }
            animators = created
        }
        list.forEach { it.start() }
        invalidateSelf()
    }

    override fun stop() {
        animators?.forEach { it.cancel() }
    }

    override fun isRunning(): Boolean = animators?.any { it.isStarted } ?: false

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
