package com.synevik.library.utils.extensions

import android.content.Context
import android.graphics.Typeface
import androidx.core.content.res.ResourcesCompat
import com.synevik.library.R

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

@JvmName("loadFontOf")
fun loadFont(context: Context?, fontRes: Int): Typeface? = context.loadFont(fontRes)

/**
 * Serves the query from the bundled faces: any weight from 600 up takes the semi-bold file, and
 * italic=1 slants it. Falls back to the system default when the file can't be loaded. The callback
 * runs before this returns.
 */
fun loadFont(context: Context, font: CustomFont, onLoaded: (Typeface) -> Unit) {
    val params = font.query.split("&").associate { it.substringBefore("=") to it.substringAfter("=") }
    val weight = params["weight"]?.toIntOrNull() ?: 400
    val typeface = context.loadFont(if (weight >= 600) R.font.hc_font_semi_bold else R.font.hc_font_regular)
    onLoaded(Typeface.create(typeface ?: Typeface.DEFAULT, if (params["italic"] == "1") Typeface.ITALIC else Typeface.NORMAL))
}
