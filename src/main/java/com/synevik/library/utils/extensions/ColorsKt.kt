package com.synevik.library.utils.extensions

import android.graphics.Color

import androidx.core.graphics.ColorUtils

import kotlin.math.roundToInt

/**
 * Light when the perceived brightness (0.299 R + 0.587 G + 0.114 B) is above half, so pure
 * yellow is light and pure blue is dark. Alpha is ignored.
 */
fun Int.isLightColor(): Boolean =
    (0.299 * Color.red(this) + 0.587 * Color.green(this) + 0.114 * Color.blue(this)) / 255 > 0.5

/**
 * Black on light colours, white on dark ones, by the perceived-brightness rule of isLightColor.
 */
fun Int.getContrastTextColor(): Int = if (isLightColor()) Color.BLACK else Color.WHITE

@JvmName("getContrastTextColorOf")
fun getContrastTextColor(color: Int): Int = color.getContrastTextColor()

/**
 * Black when the relative luminance is above 0.5, else white. Blues weigh less here than in
 * isLightColor: #00B0FF is light there but has luminance 0.38, so it gets white text.
 */
fun Int.getContrastTextColorFromLuminance(): Int =
    if (ColorUtils.calculateLuminance(this) > 0.5) Color.BLACK else Color.WHITE

@JvmName("getContrastTextColorFromLuminanceOf")
fun getContrastTextColorFromLuminance(color: Int): Int = color.getContrastTextColorFromLuminance()

/**
 * Replaces the alpha with the fraction of full opacity, so 0.5 gives alpha 128 whatever the
 * colour's own alpha was.
 */
fun Int.withAlphaFraction(fraction: Float): Int =
    ColorUtils.setAlphaComponent(this, (fraction.coerceIn(0f, 1f) * 255).roundToInt())

/**
 * Null for anything Color.parseColor rejects, such as "" or "#12".
 */
fun String.parseColorOrNull(): Int? = try {
    Color.parseColor(this)
} catch (e: Exception) {
    null
}
