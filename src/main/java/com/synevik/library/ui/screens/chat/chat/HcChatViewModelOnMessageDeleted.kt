/*
 * Applies a socket deletion event only when it targets this view model's chat; others are ignored.
 */
package com.synevik.library.ui.screens.chat.chat

import com.synevik.library.repository.models.socket.new_api.MessagesSocketDeleted

internal suspend fun HcChatViewModel.onMessageDeleted(
    deleted: MessagesSocketDeleted
) {
    if (deleted.chat != this.chatId) return
    handleMessageDeleted(
        deleted = deleted
    )
}
