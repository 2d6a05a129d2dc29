/*
 * Forwards every value messagesSource observes for a chat id into the collector, suspending until
 * that flow ends.
 */
package com.synevik.library.ui.screens.chat.chat

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

internal suspend fun HcChatViewModel.collectChatMessages(
    collector: FlowCollector<Any?>,
    chatId: Int
) {
    collector.emitAll(
        messagesSource.observeMessages(chatId)
    )
}
