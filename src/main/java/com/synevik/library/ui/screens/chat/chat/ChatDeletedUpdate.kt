/*
 * Reacts to a chat-deleted event by moving the view to the deleted state.
 */
package com.synevik.library.ui.screens.chat.chat

import com.synevik.library.repository.models.remote.chats.chat_list_item.NChatData
import com.synevik.library.ui.screens.chat.states.ChatViewState

internal class ChatDeletedUpdate(private val data: NChatData, private val viewModel: HcChatViewModel) {

    suspend operator fun invoke() {
        // Events for other chats are ignored.
        if (data.id == viewModel.chatId) {
            viewModel.chatViewStateFlow.emit(ChatViewState.ChatDeleted)
        }
    }
}
