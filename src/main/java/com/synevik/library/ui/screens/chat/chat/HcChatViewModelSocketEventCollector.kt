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
        // Each socket event is forwarded to its model handler; a slow handler delays every later
        // event, since emit waits for it.
        when (event) {
            // Idle changes no state; it only confirms the subscription.
            SocketRepository.SocketEvent.Idle -> {
                model.logger.log("Chat", "Subscribed on socket events")
            }
            is SocketRepository.SocketEvent.AgentOnline -> {
                model.handleAgentOnline(event.userChanged)
            }
            is SocketRepository.SocketEvent.TeamOnline -> {
                model.handleTeamOnline(event.settings)
            }
            is SocketRepository.SocketEvent.TypingMessage -> {
                model.handleTypingMessage(event.typingItem)
            }
            is SocketRepository.SocketEvent.NewMessage -> {
                model.handleNewMessage(event.message)
            }
            is SocketRepository.SocketEvent.MessageChanged -> {
                model.handleMessageChanged(event.messageEdit)
            }
            is SocketRepository.SocketEvent.ChatChanged -> {
                model.handleChatChanged(event.chatChanged)
            }
            is SocketRepository.SocketEvent.ChatDeleted -> {
                model.handleChatDeleted(event.chatData)
            }
            is SocketRepository.SocketEvent.MessageDeleted -> {
                model.handleMessageDeleted(event.messagesDeleted)
            }
            is SocketRepository.SocketEvent.MessagesRead -> {
                // Read receipts carry the chat id with the ids.
                model.handleMessagesRead(event.chatId, event.messagesIds)
            }
        }
    }
}
