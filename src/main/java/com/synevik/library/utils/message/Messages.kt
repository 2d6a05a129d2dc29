/*
 * Puts a localized draft label, tinted with the theme's draft colour, in front of the message
 * text, with a single space between them.
 */
package com.synevik.library.utils.message

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan

import com.synevik.library.R
import com.synevik.library.utils.theme_controller.HcColorDelegate

fun buildDraftMessage(context: Context, text: String): CharSequence {
    val label = context.getString(R.string.hc_draft_message)
    return SpannableStringBuilder()
        .append(
            SpannableString(label).apply {
                // The exclusive end stops the colour from spreading into the space and the message
                // text appended after the label.
                setSpan(
                    ForegroundColorSpan(HcColorDelegate.draftLabelColor),
                    0,
                    label.length,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                )
            }
        )
        .append(" ")
        .append(text)
}
