package com.synevik.library.ui.screens.chat.chat

import com.synevik.library.ui.models.messages.MessageModel
import com.synevik.library.ui.screens.chat.states.ChatViewState

internal suspend fun HcChatViewModel.onMessageError(
    messageChatId: Int,
    exception: Exception,
    text: String
) {
    // Failures belonging to another chat are ignored entirely: no error state, no message.
    if (messageChatId != chatId) return

    chatViewState.emit(
        ChatViewState.Error(
            exception = exception
        )
    )

    // Only the text and the error flag are set; everything else keeps its default
    addMessage(
        messageModel = MessageModel(
            text = text,
            isError = true
        )
    )
}
