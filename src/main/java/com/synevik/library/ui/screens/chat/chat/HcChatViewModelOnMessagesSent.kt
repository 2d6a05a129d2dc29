/*
 * Adds a sent message to this view model, ignoring messages that belong to another chat.
 */
package com.synevik.library.ui.screens.chat.chat

import com.synevik.library.ui.models.messages.MessageModel

internal suspend fun HcChatViewModel.onMessagesSent(
    messageChatId: Int,
    message: MessageModel
) {
    if (messageChatId != chatId) return
    addMessage(
        messageModel = message
    )
}
