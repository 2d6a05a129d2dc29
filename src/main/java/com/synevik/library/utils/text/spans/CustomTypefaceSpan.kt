/*
 * A typeface span that applies its own typeface field to both drawing and measuring, so text
 * metrics follow that font; only subclasses can create it.
 */
package com.synevik.library.utils.text.spans

import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.TypefaceSpan

open class CustomTypefaceSpan protected constructor() : TypefaceSpan((null as String?)) {
    private var typeface: Typeface? = null

    private fun applyTypeface(paint: TextPaint) {
        paint.setTypeface(typeface)
    }

    override fun updateDrawState(paint: TextPaint) {
        applyTypeface(paint)
    }

    override fun updateMeasureState(paint: TextPaint) {
        applyTypeface(paint)
    }

    companion object
}
