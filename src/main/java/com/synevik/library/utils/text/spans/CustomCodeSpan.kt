package com.synevik.library.utils.text.spans

import android.text.TextPaint
import android.text.style.MetricAffectingSpan

class CustomCodeSpan : MetricAffectingSpan() {

    private var backgroundColor: Int = 0

    override fun updateMeasureState(p: TextPaint) {
        // Only the background is drawn differently; text metrics stay unchanged
    }

    /**
     * With the default 0 no background is painted.
     */
    override fun updateDrawState(ds: TextPaint) {
        ds.bgColor = backgroundColor
    }
}
