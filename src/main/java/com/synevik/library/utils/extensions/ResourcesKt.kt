package com.synevik.library.utils.extensions

import android.content.Context

import androidx.annotation.DimenRes

fun Context.getPixelSize(@DimenRes res: Int): Int {
    // Rounds to whole pixels. A non-zero dimension is never below one pixel.
    return resources.getDimensionPixelSize(res)
}
