/*
 * Chooses row layout resources by message type. The direction flag swaps which bubble layout
 * agents and customers get.
 */
package com.synevik.library.ui.screens.chat.chat.adapters.helpers

import com.synevik.library.R
import com.synevik.library.ui.models.messages.MessageTypes

class RtlController(private val direction: Boolean) {

    fun getLayoutForType(type: MessageTypes): Int {
        return when {
            type.isLoading() -> R.layout.item_hc_progress
            type.isSystem() -> R.layout.item_hc_msg_system
            else -> R.layout.layout_hc_msg_text
        }
    }

    /**
     * Loading is checked first, and types that are neither agent nor customer fall back to the
     * system layout.
     */
    fun getBubbleLayout(type: MessageTypes): Int {
        return when {
            type.isLoading() -> R.layout.item_hc_progress
            type.isAgent() -> getLayoutForSender(true)
            type.isCustomer() -> getLayoutForSender(false)
            else -> R.layout.item_hc_msg_system
        }
    }


    fun getLayoutForSender(isAgent: Boolean): Int {
        return when {
            // With direction true, agents get item_hc_msg_othr and customers get item_hc_msg_me;
            // false reverses both.
            isAgent -> if (direction) R.layout.item_hc_msg_othr else R.layout.item_hc_msg_me
            else -> if (direction) R.layout.item_hc_msg_me else R.layout.item_hc_msg_othr
        }
    }
}
