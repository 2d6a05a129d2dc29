/*
 * Passes each value a flow emits to the fragment's chats-state rendering; a value that is not a
 * ChatsStateModel throws ClassCastException.
 */
package com.synevik.library.ui.screens.chat.chat

import com.synevik.library.repository.models.state.ChatsStateModel
import kotlinx.coroutines.flow.FlowCollector

internal class ChatsStateCollector<T : Any>(
    private val fragment: HcChatFragment
) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        fragment.renderChatsState(value as ChatsStateModel)
    }

}
