/*
 * Resource helpers for pixel dimensions, colours and dp-to-px conversion by display density. Two
 * of them also come as plain functions taking a Context, and their @JvmName keeps them from
 * clashing with the extensions' identical JVM signatures.
 */
package com.synevik.library.utils.extensions

import android.content.Context
import android.util.TypedValue

import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.core.content.ContextCompat

fun Context.getPixelSize(@DimenRes res: Int): Int {
    return resources.getDimensionPixelSize(res)
}

@JvmName("getPixelSizeOf")
fun getPixelSize(context: Context, @DimenRes res: Int): Int = context.getPixelSize(res)

/**
 * At density 3, 2 dp gives 6.0 px.
 */
fun Context.dpToPxFloat(dp: Float): Float =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.displayMetrics)

/**
 * Truncates, so 1.5 px becomes 1 px.
 */
fun Context.dpToPx(dp: Int): Int = dpToPxFloat(dp.toFloat()).toInt()

@JvmName("dpToPxOf")
fun dpToPx(context: Context, dp: Int): Int = context.dpToPx(dp)

fun Context.getColorCompat(@ColorRes res: Int): Int = ContextCompat.getColor(this, res)
