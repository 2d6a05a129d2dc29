/*
 * Passes each value a flow emits to the fragment's message-state handler; a value that is not a
 * MessageViewState throws ClassCastException.
 */
package com.synevik.library.ui.screens.chat.chat

import com.synevik.library.ui.screens.chat.states.MessageViewState
import kotlinx.coroutines.flow.FlowCollector

internal class MessageStateCollector<T : Any>(
    private val fragment: HcChatFragment
) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        fragment.onMessageState(value as MessageViewState)
    }

}
