/*
 * Sends messages to this chat as an agent, stamped with the current time, then refreshes the chat.
 */
package com.synevik.library.ui.screens.chat.chat

import com.synevik.library.repository.remote.messages.model.MessageOutModel
import com.synevik.library.ui.models.messages.MessageModel

internal suspend fun HcChatViewModel.sendMessage(
    messages: List<MessageModel>?,
    text: String,
    notify: Boolean
) {
    // A null list sends nothing and skips the refresh.
    if (messages == null) return
    messagesSender.send(
        message = MessageOutModel.Builder()
            .setChatId(chatId)
            .setMessages(messages)
            .setSenderType("agent")
            .setCreatedAt(System.currentTimeMillis())
            .setText(text)
            .setNotify(notify)
            .build()
    )
    // Runs only after send returns, so the refresh follows the send.
    refreshChatAfterSend()
}
