/*
 * Turns an unread-count socket event into a ChatData that carries only the chat id and that chat's
 * new unread messages count.
 */
package com.synevik.library.repository.models.mappers.chat

import com.synevik.library.repository.models.socket.new_api.SUnreadMessagesCount
import com.synevik.library.ui.models.chat.ChatData
import com.synevik.library.utils.Mapper

internal class SUnreadMessagesCountToChatInfoMapper : Mapper<SUnreadMessagesCount, ChatData> {

    override suspend fun map(from: SUnreadMessagesCount) =
        ChatData(id = from.chatId, unreadMessagesCount = from.unreadMessagesCount)
}
