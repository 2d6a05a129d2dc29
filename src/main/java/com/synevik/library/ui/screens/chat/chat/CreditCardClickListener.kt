/*
 * Handles bottom-menu actions for one fixed piece of text, copying that text to the clipboard when
 * COPY is chosen.
 */
package com.synevik.library.ui.screens.chat.chat

import com.synevik.library.utils.bottom_menu.BottomMenuController
import com.synevik.library.utils.bottom_menu.BottomMenuDataItem

internal class CreditCardClickListener(
    private val fragment: HcChatFragment,
    private val text: String
) : BottomMenuController.Listener() {

    override fun onCustomAction(customActionId: Int, action: BottomMenuDataItem.Action) {
        // Every other action is ignored, and the custom action id is not used.
        when (action) {
            BottomMenuDataItem.Action.COPY -> fragment.copyTextToClipboard(text)
            else -> Unit
        }
    }

}
