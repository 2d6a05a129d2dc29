/*
 * Pushes unread-count values from a collected flow into the model's unreadCounter, skipping any
 * value isValid rejects.
 */
package com.synevik.library.ui.screens.chat.chat

import com.synevik.library.utils.constants.isValid
import kotlinx.coroutines.flow.FlowCollector

internal class HcChatViewModelUnreadCountCollector(
    private val model: HcChatViewModel
) : FlowCollector<Int> {

    override suspend fun emit(value: Int) {
        onUnreadCountChanged(value)
    }

    private suspend fun onUnreadCountChanged(count: Int) {
        // An invalid count returns early, so the counter keeps its previous value.
        if (!count.isValid()) {
            return
        }

        model.unreadCounter.update(count)
    }
}
