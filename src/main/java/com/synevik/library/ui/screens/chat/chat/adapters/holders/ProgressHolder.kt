/*
 * Holds a loading-indicator row whose color comes from the theme. Nothing here colors it on
 * creation, so the owner has to call applyTheme to tint it.
 */
package com.synevik.library.ui.screens.chat.chat.adapters.holders

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.synevik.library.R
import com.synevik.library.utils.theme_controller.ThemeController
import com.synevik.library.utils.views.indicator.AVLoadingIndicatorView

internal class ProgressHolder(
    view: View,
    private val themeController: ThemeController
) : RecyclerView.ViewHolder(view) {

    private val indicator = view.findViewById<AVLoadingIndicatorView>(R.id.hc_progress_indicator)

    fun applyTheme() {
        // If the layout has no indicator view, findViewById returns null and tinting is skipped.
        indicator?.apply {
            setIndicatorColor(themeController.getColor("chatArea.progressViewsColor"))
        }
    }
}
