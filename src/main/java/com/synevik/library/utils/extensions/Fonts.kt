package com.synevik.library.utils.extensions

import android.content.Context
import android.graphics.Typeface
import androidx.core.content.res.ResourcesCompat

/**
 * Returns null instead of throwing when the context is null or the font fails to load.
 */
fun Context?.loadFont(fontRes: Int): Typeface? {
    if (this == null) return null
    return try {
        ResourcesCompat.getFont(this, fontRes)
    } catch (e: Exception) {
        // Ignore
        null
    }
}
