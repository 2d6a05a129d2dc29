/*
 * FrameLayout that clips its children to a rectangle whose four corners can each be rounded or
 * square. The radius and corner flags are read from XML attributes at construction. They can later
 * be changed through radius and setCorners, both of which invalidate, so dispatchDraw rebuilds the
 * clip path on the next draw pass. The radius defaults to 10 dp converted to pixels.
 */
package com.synevik.library.utils.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.FrameLayout
import com.synevik.library.R

class HCRoundCornerLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    private var topLeft = true
    private var topRight = true
    private var bottomLeft = true
    private var bottomRight = true

    /**
     * Holds a pixel value. setupAttributes always overwrites this 10f initializer with the XML
     * value or with 10 dp in pixels.
     */
    private var cornerRadius: Float = 10f

    var radius: Float
        get() = cornerRadius
        set(value) {
            cornerRadius = value
            invalidate()
        }

    init {
        setupAttributes(attrs = attrs)
    }

    private fun setupAttributes(attrs: AttributeSet?) {
        val dpRadius = 10f.dpToPx()

        val array = context.obtainStyledAttributes(attrs, R.styleable.HCRoundCornerLayout)

        cornerRadius = array.getDimension(R.styleable.HCRoundCornerLayout_hc_cornerRadius, dpRadius)
        // When the combined top flag is present, it overrides the separate top-left and top-right
        // attributes. Any corner left unset defaults to rounded.
        if (array.hasValue(R.styleable.HCRoundCornerLayout_hc_topEnabled)) {
            array.getBoolean(R.styleable.HCRoundCornerLayout_hc_topEnabled, true).let {
                topLeft = it
                topRight = it
            }
        } else {
            topLeft = array.getBoolean(R.styleable.HCRoundCornerLayout_hc_topLeftEnabled, true)
            topRight = array.getBoolean(R.styleable.HCRoundCornerLayout_hc_topRightEnabled, true)
        }

        // Same precedence as for the top corners: the combined bottom flag overrides the separate
        // bottom-left and bottom-right attributes.
        if (array.hasValue(R.styleable.HCRoundCornerLayout_hc_bottomEnabled)) {
            array.getBoolean(R.styleable.HCRoundCornerLayout_hc_bottomEnabled, true).let {
                bottomLeft = it
                bottomRight = it
            }
        } else {
            bottomLeft = array.getBoolean(R.styleable.HCRoundCornerLayout_hc_bottomLeftEnabled, true)
            bottomRight = array.getBoolean(R.styleable.HCRoundCornerLayout_hc_bottomRightEnabled, true)
        }

        // The TypedArray must not be read after it is recycled, so every attribute is read before
        // this call.
        array.recycle()
    }

    fun setCorners(topLeft: Boolean, topRight: Boolean, bottomLeft: Boolean, bottomRight: Boolean) {
        this.topLeft = topLeft
        this.topRight = topRight
        this.bottomLeft = bottomLeft
        this.bottomRight = bottomRight
        invalidate()
    }

    override fun dispatchDraw(canvas: Canvas) {
        val save = canvas.save()

        val path = Path()
        val rect = RectF(0f, 0f, canvas.width.toFloat(), canvas.height.toFloat())
        // addRoundRect expects x/y radius pairs clockwise from the top-left: indices 0–1 are
        // top-left, 2–3 top-right, 4–5 bottom-right and 6–7 bottom-left. For example, only topLeft
        // with radius 20 gives [20,20,0,0,0,0,0,0].
        val radii = floatArrayOf(0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f)

        if (topLeft) {
            radii[0] = radius
            radii[1] = radius
        }

        if (topRight) {
            radii[2] = radius
            radii[3] = radius
        }

        if (bottomRight) {
            radii[4] = radius
            radii[5] = radius
        }

        if (bottomLeft) {
            radii[6] = radius
            radii[7] = radius
        }

        path.addRoundRect(rect, radii, Path.Direction.CW)

        canvas.clipPath(path)
        // Exceptions thrown while drawing the children are printed and swallowed. The finally
        // block restores the canvas to its saved count, so the clip does not carry over into later
        // drawing.
        try {
            super.dispatchDraw(canvas)
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            canvas.restoreToCount(save)
        }
    }

    enum class PositionState {
        TOP, CENTER, BOTTOM
    }

    /**
     * Converts dp to pixels using the display density; for example, 10 dp at density 2.0 gives 20
     * px.
     */
    private fun Float.dpToPx(): Float = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        this,
        resources.displayMetrics
    )

    companion object
}
