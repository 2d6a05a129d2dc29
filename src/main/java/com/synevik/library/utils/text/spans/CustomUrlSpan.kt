/*
 * A URL span drawn in the paint's link color, with underlining taken from underlineText, which
 * starts false.
 */
package com.synevik.library.utils.text.spans

import android.text.TextPaint
import android.text.style.URLSpan

class CustomUrlSpan(private val url: String?) : URLSpan(url), CustomSpan {
    private var underlineText: Boolean = false

    fun getUrl(): String? {
        return url
    }

    fun getLinkUrl(): String? {
        return url
    }

    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        ds.color = ds.linkColor
        ds.isUnderlineText = underlineText
    }
}
