/*
 * Contract for a queue of outgoing messages: save one, take the next one, or take the next one for
 * a given chat.
 */
package com.synevik.library.repository.remote.messages

import com.synevik.library.repository.remote.messages.model.MessageOutModel

internal interface MessageSenderCache {
    fun saveMessage(message: MessageOutModel)
    fun pollMessage(): MessageOutModel?
    fun removeMessage(currentChatId: Int?): MessageOutModel?
}
