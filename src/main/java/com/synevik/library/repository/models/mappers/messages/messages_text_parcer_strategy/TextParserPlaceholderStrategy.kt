/*
 * Contract for parsers that turn message text into MessagePart lists and expose a placeholder,
 * which falls back to the strategy's name unless overridden.
 */
package com.synevik.library.repository.models.mappers.messages.messages_text_parcer_strategy

import com.synevik.library.ui.models.messages.MessageModel
import com.synevik.library.ui.models.messages.MessagePart

internal interface TextParserPlaceholderStrategy {

    val placeholder: String
        get() = name

    val name: String

    suspend fun parse(role: MessageModel.From, text: String, currentMessage: MessageModel? = null): List<MessagePart>

}
