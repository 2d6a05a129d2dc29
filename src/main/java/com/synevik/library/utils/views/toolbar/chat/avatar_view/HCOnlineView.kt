/*
 * Draws a small online indicator as three concentric filled circles (outline, border and center)
 * inside the largest square that fits the view. It starts GONE; setOnline records a flag and, when
 * asked, animates the view in or out by scaling it from or to zero. Each onDraw recomputes the
 * size, the centering offsets and the inner radius from the canvas, clamping the border width
 * first. Border widths default to dimension resources and may be overridden by XML attributes; the
 * colors are pushed into the paints on every draw. Saved instance state carries only the default
 * colors and widths.
 */
package com.synevik.library.utils.views.toolbar.chat.avatar_view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.view.View

import androidx.core.content.ContextCompat

import com.synevik.library.R
import com.synevik.library.utils.extensions.getPixelSize

import kotlin.math.min

internal class HCOnlineView : View {
    private val outlinePaint = Paint()
    private val borderPaint = Paint()
    private val centerPaint = Paint()
    /**
     * Radius of the center circle, recomputed by updateGeometry on every draw.
     */
    private var innerRadius = 0

    /**
     * Fallbacks for the XML attributes, and the only values written to saved state.
     */
    private var defaultBorderColor = ContextCompat.getColor(context, R.color.hc_color_white)
    private var defaultCenterColor = Color.parseColor("#5ad782")
    private var defaultBorderWidth = 0
    private var defaultOutlineWidth = 0

    /**
     * Side of the largest square that fits the canvas; offsetX and offsetY center that square.
     */
    private var size = 0
    private var offsetX = 0
    private var offsetY = 0

    private var bounds: Rect? = null

    private var borderColor = Color.parseColor("#ffffff")
    private var outlineColor = Color.parseColor("#ffffff")
    private var centerColor = Color.parseColor("#5ad782")
    private var borderWidth = 0
    private var outlineWidth = 0

    private var online = false

    /**
     * True once hide has started, so show can interrupt a shrink even though visibility is still
     * VISIBLE.
     */
    private var hiding = false

    /**
     * Widths are set from dimension resources before init, so readAttributes falls back to them
     * when an attribute is missing.
     */
    constructor(context: Context) : super(context) {
        defaultBorderWidth = getPixelSize(context, R.dimen.hc_default_border_width)
        defaultOutlineWidth = getPixelSize(context, R.dimen.hc_default_outline_width)

        borderWidth = defaultBorderWidth
        outlineWidth = defaultOutlineWidth

        init(context, null)
    }

    constructor(
        context: Context,
        attrs: AttributeSet,
    ) : super(context, attrs) {
        defaultBorderWidth = getPixelSize(context, R.dimen.hc_default_border_width)
        defaultOutlineWidth = getPixelSize(context, R.dimen.hc_default_outline_width)

        borderWidth = defaultBorderWidth
        outlineWidth = defaultOutlineWidth

        init(context, attrs)
    }

    constructor(
        context: Context,
        attrs: AttributeSet,
        defStyleAttr: Int,
    ) : super(context, attrs, defStyleAttr) {
        defaultBorderWidth = getPixelSize(context, R.dimen.hc_default_border_width)
        defaultOutlineWidth = getPixelSize(context, R.dimen.hc_default_outline_width)

        borderWidth = defaultBorderWidth
        outlineWidth = defaultOutlineWidth

        init(context, attrs)
    }

    constructor(
        context: Context,
        attrs: AttributeSet,
        defStyleAttr: Int,
        defStyleRes: Int,
    ) : super(context, attrs, defStyleAttr) {
        defaultBorderWidth = getPixelSize(context, R.dimen.hc_default_border_width)
        defaultOutlineWidth = getPixelSize(context, R.dimen.hc_default_outline_width)

        borderWidth = defaultBorderWidth
        outlineWidth = defaultOutlineWidth

        init(context, attrs)
    }

    private fun init(context: Context, attrs: AttributeSet?) {
        // Hidden until show runs; setOnline(true, true) or updateVisibility makes it appear.
        visibility = GONE

        // Views built in code pass null attrs and skip XML reading; recycle sits in finally so the
        // TypedArray is released even if reading throws.
        attrs?.let {
            val defAttrs = context.theme
                .obtainStyledAttributes(
                    it, R.styleable.HCOnlineView,
                    0, 0
                )

            try {
                readAttributes(defAttrs)
            } finally {
                defAttrs.recycle()
            }
        }

        // All three paints fill; their colors set here are replaced from the color fields at the
        // start of each onDraw.
        val borderStyle = Paint.Style.FILL

        with(borderPaint) {
            isAntiAlias = true
            style = borderStyle
            color = borderColor
        }

        with(outlinePaint) {
            isAntiAlias = true
            style = borderStyle
            color = borderColor
        }

        with(centerPaint) {
            isAntiAlias = true
            style = borderStyle
            color = centerColor
        }
    }

    /**
     * The center color is not read from XML; it stays at its initial value until setColors is
     * called.
     */
    private fun readAttributes(defAttrs: TypedArray) {
        borderColor = defAttrs.getColor(
            R.styleable.HCOnlineView_hc_av_border_color,
            defaultBorderColor
        )

        borderWidth = defAttrs.getDimensionPixelSize(
            R.styleable.HCOnlineView_hc_av_border_width,
            defaultBorderWidth
        )

        outlineWidth = defAttrs.getDimensionPixelSize(
            R.styleable.HCOnlineView_hc_av_outline_width,
            defaultOutlineWidth
        )
    }

    fun updateVisibility() {
        when {
            online -> show()
            else -> hide()
        }
    }

    /**
     * Example: a 40x30 canvas gives size 30, offsetX 5 and offsetY 0; with borderWidth 4 and
     * outlineWidth 2 the clamp keeps 4 (30/3 = 10), and innerRadius = (30 - 8 - 4) / 2 = 9.
     */
    private fun updateGeometry(canvas: Canvas) {
        val canvasHeight = canvas.height
        val canvasWidth = canvas.width

        size = min(canvasWidth, canvasHeight)

        offsetX = (canvasWidth - size) / 2
        offsetY = (canvasHeight - size) / 2

        clampBorderWidth()

        innerRadius = (size - borderWidth * 2 - outlineWidth * 2) / 2

        bounds = Rect(0, 0, size, size)
    }

    /**
     * Limits the border to a third of the diameter with integer division: size 12 and borderWidth
     * 5 give 4. The clamped value stays in the field, so a later, larger canvas does not bring
     * back the wider border.
     */
    private fun clampBorderWidth() {
        val diameter = size

        val borderRadius = borderWidth

        if (diameter / 3 < borderRadius)
            borderWidth = diameter / 3
    }

    /**
     * With changeState false, only the flag is stored and the view does not change until
     * updateVisibility is called.
     */
    @Synchronized
    fun setOnline(online: Boolean, changeState: Boolean) {
        this.online = online

        if (changeState) {
            updateVisibility()
        }
    }

    /**
     * Only the fields change here; invalidate schedules the redraw that copies them into the
     * paints.
     */
    fun setColors(borderColor: Int, outlineColor: Int, centerColor: Int) {
        this.borderColor = borderColor
        this.outlineColor = outlineColor
        this.centerColor = centerColor

        invalidate()
    }

    /**
     * Returns early only when the view is fully shown. Otherwise it cancels any running animation,
     * clears the hiding flag and grows the view from scale 0 to 1 over 200 ms.
     */
    fun show() {
        if (visibility == VISIBLE && !hiding)
            return

        hiding = false
        animate().cancel()

        visibility = VISIBLE

        scaleX = 0f
        scaleY = 0f

        animate()
            .scaleY(1f)
            .scaleX(1f)
            .setDuration(200)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)

                    visibility = VISIBLE
                }
            })
            .start()
    }

    /**
     * Shrinks from the current scale to 0 over 200 ms and sets GONE when the animation ends;
     * setting this listener replaces the one set by show on the same animator.
     */
    fun hide() {
        if (visibility == GONE)
            return

        hiding = true

        animate()
            .scaleY(0f)
            .scaleX(0f)
            .setDuration(200)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)

                    visibility = GONE
                }
            })
            .start()
    }

    override fun drawableStateChanged() {
        super.drawableStateChanged()
        invalidate()
    }

    /**
     * When either canvas side is zero, size is 0 and nothing is drawn.
     */
    public override fun onDraw(canvas: Canvas) {
        updateGeometry(canvas)

        if (size == 0) return

        borderPaint.color = borderColor
        outlinePaint.color = outlineColor
        centerPaint.color = centerColor

        // The circles are drawn from largest to smallest around the same center (outlineRadius,
        // outlineRadius), so each one covers the middle of the last and leaves rings. In the
        // example above, the radii are 15, 13 and 9.
        canvas.apply {
            translate(offsetX.toFloat(), offsetY.toFloat())

            val borderRadius = innerRadius + borderWidth

            val outlineRadius = outlineWidth + borderRadius

            val radiusF = outlineRadius.toFloat()

            drawCircle(radiusF, radiusF, radiusF, outlinePaint)

            drawCircle(radiusF, radiusF, borderRadius.toFloat(), borderPaint)

            drawCircle(radiusF, radiusF, innerRadius.toFloat(), centerPaint)
        }
    }

    /**
     * Only the default colors and widths come back; the current colors and widths are left as they
     * are.
     */
    override fun onRestoreInstanceState(state: Parcelable) {
        val savedState = state as SavedState

        super.onRestoreInstanceState(savedState.superState)

        defaultBorderColor = savedState.getBorderColor()
        defaultCenterColor = savedState.getCenterColor()

        defaultBorderWidth = savedState.getBorderWidth2()
        defaultOutlineWidth = savedState.getOutlineWidth2()

        invalidate()
    }

    override fun onSaveInstanceState(): Parcelable {
        val superState = super.onSaveInstanceState()

        return SavedState(superState).apply {
            setBorderColor(defaultBorderColor)
            setCenterColor(defaultCenterColor)
            setBorderWidth2(defaultBorderWidth)
            setOutlineWidth2(defaultOutlineWidth)
        }
    }

    /**
     * No invalidate here; the new width is used, and clamped, on the next draw.
     */
    fun setBorderWidth(borderWidth: Int) {
        this.borderWidth = borderWidth
    }

    fun getBorderWidth(): Int {
        return borderWidth
    }

    fun setOutlineWidth(outlineWidth: Int) {
        this.outlineWidth = outlineWidth
    }

    fun getOutlineWidth(): Int {
        return outlineWidth
    }

    /**
     * The Parcel constructor must read the fields in the same order that writeToParcel writes
     * them.
     */
    class SavedState : BaseSavedState {
        private var borderColor = 0
        private var centerColor = 0
        private var borderWidth = 0
        private var outlineWidth = 0

        constructor(superState: Parcelable?) : super(superState)

        /**
         * A null source leaves all four values at 0.
         */
        constructor(source: Parcel?) : super(source) {
            if (source != null) {
                borderColor = source.readInt()
                centerColor = source.readInt()
                borderWidth = source.readInt()
                outlineWidth = source.readInt()
            }
        }

        fun getBorderColor(): Int {
            return borderColor
        }

        fun getCenterColor(): Int {
            return centerColor
        }

        fun getBorderWidth2(): Int {
            return borderWidth
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            super.writeToParcel(parcel, flags)

            parcel.apply {
                writeInt(borderColor)
                writeInt(centerColor)
                writeInt(borderWidth)
                writeInt(outlineWidth)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        fun setBorderColor(borderColor: Int) {
            this.borderColor = borderColor
        }

        fun setBorderWidth2(borderWidth: Int) {
            this.borderWidth = borderWidth
        }

        fun setCenterColor(centerColor: Int) {
            this.centerColor = centerColor
        }

        fun setOutlineWidth2(outlineWidth: Int) {
            this.outlineWidth = outlineWidth
        }

        fun getOutlineWidth2(): Int = outlineWidth

        /**
         * Naming the companion CREATOR makes it the static CREATOR field that Parcelable needs to
         * rebuild the state.
         */
        companion object CREATOR : Parcelable.Creator<SavedState> {
            override fun createFromParcel(parcel: Parcel): SavedState {
                return SavedState(parcel)
            }

            override fun newArray(size: Int): Array<SavedState?> {
                return arrayOfNulls(size)
            }
        }
    }
}
