package com.synevik.library.repository.remote.messages

import com.synevik.library.repository.remote.messages.model.MessageOutModel

internal class MessageSenderCacheImpl : MessageSenderCache {

    private val messages = mutableListOf<MessageOutModel>()

    override fun saveMessage(message: MessageOutModel) {
        messages.add(message)
        // Sorted by id so pollMessage returns the lowest id first; sortBy is stable, so equal ids
        // keep insertion order.
        if (messages.size > 1) {
            messages.sortBy { it.id }
        }
    }

    override fun pollMessage(): MessageOutModel? {
        return removeMessage(null)
    }

    /**
     * With a chat id, takes the first message of that chat or null; with null, takes the first
     * one. Failed messages stay in the cache and are never taken.
     */
    override fun removeMessage(currentChatId: Int?): MessageOutModel? {
        return messages.indexOfFirst { !it.failed && (currentChatId == null || it.chatId == currentChatId) }
            .takeIf { it >= 0 }
            ?.let(messages::removeAt)
    }
}
