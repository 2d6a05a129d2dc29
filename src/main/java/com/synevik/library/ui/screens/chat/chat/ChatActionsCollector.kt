/*
 * Adapts a flow of chat actions view states into render calls on the fragment.
 */
package com.synevik.library.ui.screens.chat.chat

import com.synevik.library.ui.screens.chat.states.ChatActionsViewState

import kotlinx.coroutines.flow.FlowCollector

internal class ChatActionsCollector(
    private val fragment: HcChatFragment
) : FlowCollector<ChatActionsViewState> {

    /**
     * Called once per emitted value, in the collecting coroutine's context.
     */
    override suspend fun emit(value: ChatActionsViewState) {
        fragment.renderActionsState(value)
    }
}
