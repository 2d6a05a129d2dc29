/*
 * Builds the rating choices as triples of icon, label and value. A count of 3 yields three buttons
 * valued 1 to 3, and any other count yields five buttons valued 10 to 50, running from very poor
 * to excellent. needInvert reverses the list so the highest value comes first; with five buttons,
 * the first value becomes 50. The rating row lays out its buttons in this list order and maps
 * touched positions back to these values.
 */
package com.synevik.library.utils.views.rating_view

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.synevik.library.R

internal class ButtonModel(
    @DrawableRes val iconRes: Int,
    @StringRes val textRes: Int,
    val value: Int
) {
    companion object {
        fun buildButtons(ratingValuesCount: Int, needInvert: Boolean): List<ButtonModel> {
            val buttons = if (ratingValuesCount == 3){
                listOf(
                    ButtonModel(R.drawable.ic_hc_rating_sad, R.string.hc_chat_rating_values_poor, 1),
                    ButtonModel(R.drawable.ic_hc_rating_indifferent, R.string.hc_chat_rating_values_average, 2),
                    ButtonModel(R.drawable.ic_hc_rating_happiness, R.string.hc_chat_rating_values_excellent, 3),
                )
            } else {
                listOf(
                    ButtonModel(R.drawable.ic_hc_rating_very_bad, R.string.hc_chat_rating_values_very_poor, 10),
                    ButtonModel(R.drawable.ic_hc_rating_sad, R.string.hc_chat_rating_values_poor, 20),
                    ButtonModel(R.drawable.ic_hc_rating_indifferent, R.string.hc_chat_rating_values_average, 30),
                    ButtonModel(R.drawable.ic_hc_rating_happiness, R.string.hc_chat_rating_values_good, 40),
                    ButtonModel(R.drawable.ic_hc_rating_great, R.string.hc_chat_rating_values_excellent, 50),
                )
            }
            return if (needInvert){
                buttons.reversed()
            } else buttons
        }
    }
}
