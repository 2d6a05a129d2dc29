/*
 * Groups three message mappers behind one constructor so callers can take them as a single
 * dependency. Each getter returns the instance it was built with: the NMessage mapper, the
 * MessageOutModel mapper and the MessageSocketEdit mapper, all producing message items.
 */
package com.synevik.library.repository.models.mappers

import com.synevik.library.repository.models.mappers.messages.MessageOutModelToMessageItemMapper
import com.synevik.library.repository.models.mappers.messages.MessageSocketEditToMessageItemMapper
import com.synevik.library.repository.models.mappers.messages.NMessageToMessageItemMapper

internal class MessageMappers(
        private val messageItemMapper: NMessageToMessageItemMapper,
        private val messageOutItemMapper: MessageOutModelToMessageItemMapper,
        private val messageSocketEditItemMapper: MessageSocketEditToMessageItemMapper) {

    fun getMessageItemMapper(): NMessageToMessageItemMapper {
        return messageItemMapper
    }

    fun getMessageOutItemMapper(): MessageOutModelToMessageItemMapper {
        return messageOutItemMapper
    }

    fun getMessageSocketEditItemMapper(): MessageSocketEditToMessageItemMapper {
        return messageSocketEditItemMapper
    }

}
