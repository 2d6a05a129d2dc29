/*
 * Adapts a flow of chat view states into render calls on the fragment.
 */
package com.synevik.library.ui.screens.chat.chat

import com.synevik.library.ui.screens.chat.states.ChatViewState

import kotlinx.coroutines.flow.FlowCollector

internal class ChatStateCollector(
    private val fragment: HcChatFragment
) : FlowCollector<ChatViewState> {

    /**
     * Each emission is rendered at once, and no state is kept between values.
     */
    override suspend fun emit(value: ChatViewState) {
        fragment.renderChatState(value)
    }
}
