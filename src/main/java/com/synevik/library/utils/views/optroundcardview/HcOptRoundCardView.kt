/*
 * Both the radius the card was built with and later setRadius calls are kept in cornerRadius,
 * while the CardView's own radius is forced to 0. The four corner flags and that radius are turned
 * into clipPath by updateClipPath. Every radius or flag change goes through applyCorners, which
 * rebuilds the path at the current size and redraws. onSizeChanged rebuilds it for a new size, and
 * draw() applies it around the base drawing.
 */
package com.synevik.library.utils.views.optroundcardview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import androidx.cardview.widget.CardView

/**
 * Card whose corners are rounded one by one. The card itself is drawn square and clipped to a
 * path that rounds only the enabled corners by the set radius.
 */
class HcOptRoundCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : CardView(context, attrs) {

    /**
     * Read from the base before init sets the base radius to 0, so the radius given at
     * construction becomes the clip radius.
     */
    private var cornerRadius = super.getRadius()

    // left top, right top, right bottom, left bottom
    private val rounded = booleanArrayOf(true, true, true, true)
    private val clipPath = Path()
    private val clipRect = RectF()

    init {
        super.setRadius(0f)
    }

    override fun getRadius(): Float = cornerRadius

    override fun setRadius(radius: Float) {
        cornerRadius = radius
        applyCorners()
    }

    /**
     * Stores the flags in the clockwise order of the radii array, so leftBottom goes to index 3
     * and rightBottom to index 2.
     */
    fun setCornerRounding(leftTop: Boolean, rightTop: Boolean, leftBottom: Boolean, rightBottom: Boolean) {
        rounded[0] = leftTop
        rounded[1] = rightTop
        rounded[2] = rightBottom
        rounded[3] = leftBottom
        applyCorners()
    }

    fun roundTopCorners() = setCornerRounding(leftTop = true, rightTop = true, leftBottom = false, rightBottom = false)

    /**
     * Clears the top corners and keeps the bottom ones. rounded[3] is left bottom and rounded[2]
     * is right bottom, matching the parameter order.
     */
    fun resetTopCorners() = setCornerRounding(false, false, rounded[3], rounded[2])

    fun applyFooterStyle() = setCornerRounding(leftTop = false, rightTop = false, leftBottom = true, rightBottom = true)

    fun applyCorners() {
        updateClipPath(width, height)
        invalidate()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        updateClipPath(w, h)
    }

    private fun updateClipPath(w: Int, h: Int) {
        clipPath.reset()
        clipRect.set(0f, 0f, w.toFloat(), h.toFloat())
        // Eight values, an x and a y radius per corner, clockwise from left top, so it / 2 picks
        // the corner. With only the bottom corners on, indices 4..7 get cornerRadius and 0..3 get
        // 0.
        val radii = FloatArray(8) { if (rounded[it / 2]) cornerRadius else 0f }
        clipPath.addRoundRect(clipRect, radii, Path.Direction.CW)
    }

    override fun draw(canvas: Canvas) {
        // Saving and restoring to the count keeps the clip from reaching anything drawn after this
        // card.
        val count = canvas.save()
        canvas.clipPath(clipPath)
        super.draw(canvas)
        canvas.restoreToCount(count)
    }
}
