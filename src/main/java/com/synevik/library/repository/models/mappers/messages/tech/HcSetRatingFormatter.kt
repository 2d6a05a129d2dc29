/*
 * Turns a set-rating tech message into a localized "chat rated" line, naming the score with a
 * label when the value matches a known step for its rating type.
 */
package com.synevik.library.repository.models.mappers.messages.tech

import android.content.Context
import com.synevik.library.R
import com.synevik.library.ui.models.messages.MessageModel
import com.synevik.library.utils.extensions.formatString

internal class HcSetRatingFormatter(
    private val context: Context,
    private val message: MessageModel,
) : HcTechMessageFormatter() {

    override fun getFormattedText(): CharSequence {
        // A missing value becomes 0, which matches no label and prints as "0". A missing type
        // becomes 3, which selects the 1..3 scale below.
        val value = message.tech?.ratingValue ?: 0
        val type = message.tech?.ratingType ?: 3
        val valueStr = if (type == 5) // this type rates on a 10..50 scale
        // On the 10..50 scale only exact tens map to labels: 30 gives the average label, while 35
        // falls through and prints "35".
        when(value) {
            10 -> context.getString(R.string.hc_chat_rating_values_very_poor)
            20 -> context.getString(R.string.hc_chat_rating_values_poor)
            30 -> context.getString(R.string.hc_chat_rating_values_average)
            40 -> context.getString(R.string.hc_chat_rating_values_good)
            50 -> context.getString(R.string.hc_chat_rating_values_excellent)
            else -> value.toString()
        } else {
            // Every type other than 5 uses a three-step scale: for example, type 3 with value 2
            // gives the average label, and value 4 prints "4".
            when(value) {
                1 -> context.getString(R.string.hc_chat_rating_values_poor)
                2 -> context.getString(R.string.hc_chat_rating_values_average)
                3 -> context.getString(R.string.hc_chat_rating_values_excellent)
                else -> value.toString()
            }
        }

        return context.formatString(R.string.hc_tech_chat_rated, valueStr)
    }
}
