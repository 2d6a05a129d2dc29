/*
 * Contract for the chat screen's message list. It exposes the sorted messages and one-off actions
 * as flows, bot-lock and emptiness flags, and suspend operations that apply added, changed,
 * deleted, read and per-chat temporary messages.
 */
package com.synevik.library.ui.screens.chat.delegates

import com.synevik.library.repository.models.socket.new_api.MessagesSocketDeleted
import com.synevik.library.ui.models.messages.MessageModel
import com.synevik.library.ui.screens.chat.states.ChatActionsViewState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharedFlow

internal interface MessagesDelegate {
    val sortedMessagesFlow: Flow<List<MessageModel>>
    val actionsFlow: SharedFlow<ChatActionsViewState>
    val isBotLockedChat: Boolean
    val isMessagesEmpty: Boolean

    fun setBotLockedChat(botLockedChat: Boolean)
    suspend fun clearMessages()
    suspend fun handleMessagesAdded(messages: List<MessageModel>)
    /**
     * Ids are typed as Number, so callers can pass Int or Long ids.
     */
    suspend fun markMessagesAsRead(messagesIds: List<Number>)
    suspend fun handleMessageAdded(changed: MessageModel)
    suspend fun handleMessages(messages: List<MessageModel>)
    suspend fun handleMessageDeleted(messageDeleted: MessagesSocketDeleted)
    suspend fun addTempMessage(chatId: Int, messageModel: MessageModel)
    suspend fun checkTempMessages(chatId: Int)
}
