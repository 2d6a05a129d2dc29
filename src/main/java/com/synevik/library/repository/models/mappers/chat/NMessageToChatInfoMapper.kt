package com.synevik.library.repository.models.mappers.chat

import com.synevik.library.repository.models.mappers.messages.NMessageToMessageItemMapper
import com.synevik.library.repository.models.remote.messages.NMessage
import com.synevik.library.ui.models.chat.ChatData
import com.synevik.library.ui.models.messages.MessageModel
import com.synevik.library.utils.Mapper

/**
 * A new message as an update of its chat: the message becomes the last one and its time the
 * sort time.
 */
internal class NMessageToChatInfoMapper(
    lastChatId: Int?,
    role: MessageModel.From,
    private val messageMapper: NMessageToMessageItemMapper
) : Mapper<NMessage, ChatData> {

    override suspend fun map(from: NMessage) = ChatData(
        id = from.chat,
        lastMessage = messageMapper.map(from),
        lastMessageAt = from.createdAt.getTime(),
        dateToSort = from.createdAt.getTime()
    )
}
