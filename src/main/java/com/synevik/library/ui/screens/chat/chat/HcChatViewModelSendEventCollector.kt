/*
 * Sends each message-sending event from a collected flow to the matching HcChatViewModel handler.
 * There is one branch per SendEvent subtype: chat creation, sent messages, temporary message data
 * and errors. The model receives these events one at a time, in the order the flow emits them.
 */
package com.synevik.library.ui.screens.chat.chat

import com.synevik.library.repository.remote.messages.MessagesSender
import kotlinx.coroutines.flow.FlowCollector

internal class HcChatViewModelSendEventCollector(
    private val model: HcChatViewModel
) : FlowCollector<MessagesSender.SendEvent> {

    override suspend fun emit(value: MessagesSender.SendEvent) {
        handleSendEvent(value)
    }

    /**
     * There is no else branch, so a SendEvent subtype not listed here reaches no model handler.
     */
    private suspend fun handleSendEvent(event: MessagesSender.SendEvent) {
        when (event) {
            is MessagesSender.SendEvent.ChatCreated -> {
                model.onChatCreated(event.chatData)
            }
            is MessagesSender.SendEvent.MessagesSent -> {
                model.onMessagesSent(event.chatId, event.message)

            }
            is MessagesSender.SendEvent.TempMessageDataCreated -> {
                model.onTempMessageDataCreated(event.chatId, event.message)
            }
            is MessagesSender.SendEvent.MessageError -> {
                model.onMessageError(event.chatId, event.messageCid, event.exception)
            }
        }
    }
}
