/*
 * Adds a temporary message as a one-element list through addMessages, but only when it belongs to
 * this chat.
 */
package com.synevik.library.ui.screens.chat.chat

import com.synevik.library.ui.models.messages.MessageModel

internal suspend fun HcChatViewModel.onTempMessageDataCreated(
    messageChatId: Int,
    message: MessageModel
) {
    if (messageChatId != chatId) return
    addMessages(
        messageModels = listOf(
            message
        )
    )
}
