// Stand-in for drawable-toolbox's DrawableBuilder (top.defaults.drawabletoolbox), which no registry serves:
// builds a GradientDrawable from its settings, wrapped in a RippleDrawable when ripple is on.
package top.defaults.drawabletoolbox

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable
import kotlin.math.roundToInt

/**
 * Collects shape settings; build() then makes a GradientDrawable from them. It uses the gradient
 * colours instead of the solid colour when gradient is on and colours are set, and adds a stroke
 * only when the stroke width is positive. With ripple on, it wraps the result in a RippleDrawable
 * whose mask is the same shape filled white. Corner radii apply only to rectangles.
 */
class DrawableBuilder {
    private var shape = GradientDrawable.RECTANGLE
    private var size = -1
    private var solidColor: Int? = null
    private var strokeColor = Color.TRANSPARENT
    private var strokeWidth = 0f
    private var dashWidth = 0f
    private var dashGap = 0f
    // top-left, top-right, bottom-right, bottom-left
    private val radii = FloatArray(4)
    private var ripple = false
    private var rippleColor = 0x1F000000
    private var gradient = false
    private var gradientColors: IntArray? = null
    private var gradientType = GradientDrawable.LINEAR_GRADIENT
    private var angle = 0

    fun rectangle() = apply { shape = GradientDrawable.RECTANGLE }
    fun oval() = apply { shape = GradientDrawable.OVAL }
    fun size(size: Int) = apply { this.size = size }
    fun solidColor(color: Int) = apply { solidColor = color }
    fun strokeColor(color: Int) = apply { strokeColor = color }
    fun strokeWidth(width: Int) = apply { strokeWidth = width.toFloat() }
    fun strokeWidth(width: Float) = apply { strokeWidth = width }
    fun dashWidth(width: Int) = apply { dashWidth = width.toFloat() }
    fun dashGap(gap: Int) = apply { dashGap = gap.toFloat() }
    fun cornerRadius(radius: Int) = apply { radii.fill(radius.toFloat()) }
    fun topLeftRadius(radius: Int) = apply { radii[0] = radius.toFloat() }
    fun topRightRadius(radius: Int) = apply { radii[1] = radius.toFloat() }
    fun bottomLeftRadius(radius: Int) = apply { radii[3] = radius.toFloat() }
    fun ripple(ripple: Boolean) = apply { this.ripple = ripple }
    fun rippleColor(color: Int) = apply { rippleColor = color }
    fun gradient(gradient: Boolean) = apply { this.gradient = gradient }
    fun gradientColors(startColor: Int, centerColor: Int, endColor: Int) =
        apply { gradientColors = intArrayOf(startColor, centerColor, endColor) }
    fun linearGradient() = apply { gradientType = GradientDrawable.LINEAR_GRADIENT }
    fun angle(angle: Int) = apply { this.angle = angle }

    fun build(): Drawable {
        val content = baseShape().apply {
            if (gradient && gradientColors != null) {
                gradientType = this@DrawableBuilder.gradientType
                // Angles go counter-clockwise from left-to-right in steps of 45, as in a shape XML.
                orientation = GradientDrawable.Orientation.values()[Math.floorMod((270 - angle) / 45, 8)]
                colors = gradientColors
            } else {
                solidColor?.let { setColor(it) }
            }
            if (strokeWidth > 0f) setStroke(strokeWidth.roundToInt(), strokeColor, dashWidth, dashGap)
        }
        if (!ripple) return content
        val mask = baseShape().apply { setColor(Color.WHITE) }
        return RippleDrawable(ColorStateList.valueOf(rippleColor), content, mask)
    }

    private fun baseShape() = GradientDrawable().apply {
        shape = this@DrawableBuilder.shape
        if (size >= 0) setSize(size, size)
        if (shape == GradientDrawable.RECTANGLE) {
            cornerRadii = floatArrayOf(radii[0], radii[0], radii[1], radii[1], radii[2], radii[2], radii[3], radii[3])
        }
    }
}
