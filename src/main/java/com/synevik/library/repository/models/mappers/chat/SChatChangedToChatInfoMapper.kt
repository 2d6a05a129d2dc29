/*
 * Turns a chat-changed socket event into a partial ChatData that carries only the id, status,
 * closed flag and bot lock. A status of 5 sets isClosed, and a missing lock flag counts as
 * unlocked.
 */
package com.synevik.library.repository.models.mappers.chat

import com.synevik.library.repository.models.socket.new_api.SChatChanged
import com.synevik.library.ui.models.chat.ChatData
import com.synevik.library.ui.models.messages.MessageModel
import com.synevik.library.utils.Mapper

internal class SChatChangedToChatInfoMapper(role: MessageModel.From) : Mapper<SChatChanged, ChatData> {

    override suspend fun map(from: SChatChanged) = ChatData(
        id = from.chat,
        status = from.status,
        isClosed = from.status == 5,
        isLockedByBot = from.isLockedByBot == true
    )
}
