/*
 * Holds the chat conditions that input strategies read when they lay out the input: the lock, the
 * bot parameters, the attachment flag and whether a new chat may be created. The defaults mean no
 * lock, no bot step and attachments off.
 */
package com.synevik.library.ui.screens.chat.chat_warden

import com.synevik.library.ui.models.messages.MessageModel
import com.synevik.library.ui.screens.chats_list.ChatCreationAllowedState

internal data class ChatWardenState(
    val chatLock: HcChatLock? = null,
    val botParameters: MessageModel.BotParameters? = null,
    val botAgent: Int? = null,
    val rating: Rating? = null,
    val isAttachmentsEnabled: Boolean = false,
    var chatCreationAllowedState: ChatCreationAllowedState = ChatCreationAllowedState.Unknown,
    val isTeamOnline: Boolean = false,
) {
    data class Rating(
        val isVisible: Boolean,
        val ratingType: Int,
        val isInverted: Boolean,
    )
}
