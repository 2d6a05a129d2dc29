package com.synevik.library.utils.text.spans

import android.graphics.Typeface
import android.text.style.StrikethroughSpan
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan

/**
 * Marks the styles the message input applies, so sending can tell them from other spans.
 */
interface CustomSpan

class CustomBoldSpan : StyleSpan(Typeface.BOLD), CustomSpan

class CustomItalicSpan : StyleSpan(Typeface.ITALIC), CustomSpan

class CustomBoldItalicSpan : StyleSpan(Typeface.BOLD_ITALIC), CustomSpan

class CustomUnderlineSpan : UnderlineSpan(), CustomSpan

class CustomStrikethroughSpan : StrikethroughSpan(), CustomSpan
