/*
 * Sends each socket event from a collected flow to the matching HcChatViewModel handler. Each call
 * is suspending, so the next event is handled only after the current handler returns. Settings
 * from TeamOnline go to onSettingsChanged, and deleted messages use handleMessageDeleted rather
 * than an on-prefixed method.
 */
package com.synevik.library.ui.screens.chat.chat

import com.synevik.library.repository.socket.SocketRepository
import kotlinx.coroutines.flow.FlowCollector

internal class HcChatViewModelSocketEventCollector(
    private val model: HcChatViewModel
) : FlowCollector<SocketRepository.SocketEvent> {

    override suspend fun emit(value: SocketRepository.SocketEvent) {
        handleSocketEvent(value)
    }

    private suspend fun handleSocketEvent(event: SocketRepository.SocketEvent) {
        when (event) {
            // Idle only writes a debug log that the subscription is active; it changes no model
            // state.
            SocketRepository.SocketEvent.Idle -> {
                model.logger.logDebug("Chat", "Subscribed on socket events")
            }
            is SocketRepository.SocketEvent.AgentOnline -> {
                model.onAgentOnline(event.userChangedData)
            }
            is SocketRepository.SocketEvent.TeamOnline -> {
                model.onSettingsChanged(event.settings)
            }
            is SocketRepository.SocketEvent.TypingMessage -> {
                model.onTypingMessage(event.typingItem)
            }
            is SocketRepository.SocketEvent.NewMessage -> {
                model.onNewMessage(event.message)
            }
            is SocketRepository.SocketEvent.MessageChanged -> {
                model.onMessageChanged(event.changed)
            }
            is SocketRepository.SocketEvent.ChatChanged -> {
                model.onChatChanged(event.changed)
            }
            is SocketRepository.SocketEvent.ChatDeleted -> {
                model.onChatDeleted(event.deleted)
            }
            is SocketRepository.SocketEvent.MessageDeleted -> {
                model.handleMessageDeleted(event.deleted)
            }
            is SocketRepository.SocketEvent.MessagesRead -> {
                // Only the Number elements of messagesIds are passed on and any other element is
                // dropped silently, so an all-non-number list reaches the model as an empty list.
                model.onMessagesRead(event.chatId, event.messagesIds.filterIsInstance<Number>())
            }
            else -> Unit
        }
    }
}
