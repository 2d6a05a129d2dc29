/*
 * Describes one toolbar button: a click id, an icon resource, an optional long-press title, an
 * optional explicit tint, an indicator dot flag, and whether the toolbar may recolor it.
 */
package com.synevik.library.utils.views.toolbar.simple

import com.synevik.library.R

class HcToolbarMenuItem(
    val id: Int,
    val icon: Int,
    val title: Int? = null,
    val tint: Int? = null,
    val isIndicatorVisible: Boolean = false,
    val colorize: Boolean = true
) {
    companion object {
        /**
         * Uses the same id 140 as backItem, so a click handler receives the same id for either
         * button.
         */
        fun createCloseItem() =
            HcToolbarMenuItem(id = 140, icon = R.drawable.ic_hc_close)

        fun backItem() =
            HcToolbarMenuItem(id = 140, icon = R.drawable.ic_hc_arrow_back)

        fun createShareItem() =
            HcToolbarMenuItem(id = 1, icon = R.drawable.ic_hc_share)

        fun createSendItem() =
            HcToolbarMenuItem(id = 200, icon = R.drawable.ic_hc_send_filled, colorize = false)
    }
}
