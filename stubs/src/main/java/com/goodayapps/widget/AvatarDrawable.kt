// Stand-in for the avatar library's com.goodayapps.widget.AvatarDrawable, which no registry serves:
// a round avatar showing its image, or else placeholder text on a background colour, with an optional border.
package com.goodayapps.widget

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.RadialGradient
import android.graphics.Shader
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import kotlin.math.min

/**
 * Draws a circle whose diameter is the shorter side of the bounds. It shows the image clipped to
 * that circle, or else the background colour, an optional highlight gradient and centred
 * placeholder text that shrinks when it is wider than 1.6 radii. Any border is stroked just inside
 * the edge. setAlpha scales each paint colour through colored() and also sets the image's alpha.
 * The builder sets square bounds of the given size only when that size is positive.
 */
class AvatarDrawable internal constructor() : Drawable() {
    internal var drawable: Drawable? = null
    internal var size = -1
    internal var backgroundColor = Color.LTGRAY
    internal var volumetric = Volumetric.NONE
    internal var placeholder: Placeholder? = null
    internal var borderColor = Color.TRANSPARENT
    internal var borderWidth = 0
    private var alphaLevel = 255
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val clip = Path()

    enum class Volumetric { NONE, PLACEHOLDER }

    class Placeholder internal constructor(
        internal val text: String,
        internal val size: Float,
        internal val color: Int,
        internal val typeface: Typeface?,
    ) {
        class Builder {
            private var text = ""
            private var size = 0f
            private var color = Color.WHITE
            private var typeface: Typeface? = null

            fun size(size: Float) = apply { this.size = size }
            fun text(text: String) = apply { this.text = text }
            fun color(color: Int) = apply { this.color = color }
            fun typeface(typeface: Typeface?) = apply { this.typeface = typeface }
            fun build() = Placeholder(text, size, color, typeface)
        }
    }

    class Builder {
        private val avatar = AvatarDrawable()

        fun drawable(drawable: Drawable?) = apply { avatar.drawable = drawable }
        fun size(size: Int) = apply { avatar.size = size }
        fun backgroundColor(color: Int) = apply { avatar.backgroundColor = color }
        fun volumetric(volumetric: Volumetric) = apply { avatar.volumetric = volumetric }
        fun setPlaceholder(placeholder: Placeholder) = apply { avatar.placeholder = placeholder }
        fun build(): AvatarDrawable = avatar.apply { if (size > 0) setBounds(0, 0, size, size) }
    }

    override fun draw(canvas: Canvas) {
        val r = min(bounds.width(), bounds.height()) / 2f
        if (r <= 0f) return
        val cx = bounds.exactCenterX()
        val cy = bounds.exactCenterY()
        paint.style = Paint.Style.FILL
        val image = drawable
        if (image != null) {
            clip.reset()
            clip.addCircle(cx, cy, r, Path.Direction.CW)
            canvas.save()
            canvas.clipPath(clip)
            image.setBounds((cx - r).toInt(), (cy - r).toInt(), (cx + r).toInt(), (cy + r).toInt())
            image.alpha = alphaLevel
            image.draw(canvas)
            canvas.restore()
        } else {
            canvas.drawCircle(cx, cy, r, paint.colored(backgroundColor))
            if (volumetric == Volumetric.PLACEHOLDER) {
                // Light from the top left, shade towards the bottom right edge.
                paint.shader = RadialGradient(
                    cx - r / 3, cy - r / 3, r * 1.5f,
                    intArrayOf(0x40FFFFFF, 0x00FFFFFF, 0x30000000), null, Shader.TileMode.CLAMP
                )
                canvas.drawCircle(cx, cy, r, paint.colored(Color.WHITE))
                paint.shader = null
            }
            placeholder?.takeIf { it.text.isNotEmpty() }?.let { p ->
                paint.textAlign = Paint.Align.CENTER
                paint.typeface = p.typeface
                paint.textSize = p.size
                // Longer text shrinks to fit inside the circle.
                val width = paint.measureText(p.text)
                if (width > r * 1.6f) paint.textSize = p.size * r * 1.6f / width
                canvas.drawText(p.text, cx, cy - (paint.ascent() + paint.descent()) / 2, paint.colored(p.color))
            }
        }
        if (borderWidth > 0) {
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = borderWidth.toFloat()
            canvas.drawCircle(cx, cy, r - borderWidth / 2f, paint.colored(borderColor))
        }
    }

    private fun Paint.colored(color: Int) = apply {
        this.color = color
        this.alpha = Color.alpha(color) * alphaLevel / 255
    }

    override fun setAlpha(alpha: Int) {
        alphaLevel = alpha
        invalidateSelf()
    }

    override fun getAlpha() = alphaLevel

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
        invalidateSelf()
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity() = PixelFormat.TRANSLUCENT

    override fun getIntrinsicWidth() = size

    override fun getIntrinsicHeight() = size
}
