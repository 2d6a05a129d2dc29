/*
 * Renders a tech message as one system part. When the current message is known, a formatter
 * factory is built from it, the customer's user id and the cached users for the tech data's agent
 * and assignee, and the formatter's result is shown. With no current message, or no formatter for
 * the kind, the raw text is shown instead, and placeholder holds whichever was shown, as a string.
 */
package com.synevik.library.repository.models.mappers.messages.messages_text_parcer_strategy

import android.content.Context
import com.synevik.library.repository.models.mappers.messages.tech.HcTechMessageFormatter
import com.synevik.library.repository.storage.in_memory.InMemoryRepository
import com.synevik.library.repository.storage.local.client.CustomerRepository
import com.synevik.library.ui.models.messages.MessageModel
import com.synevik.library.ui.models.messages.MessagePart

/**
 * A tech message's text is its kind, e.g. "set_rating"; it is shown as the formatter's sentence.
 * Kinds without a formatter are shown as they are.
 */
internal class TechParserPlaceholderStrategy(
    private val context: Context,
    private val customerRepository: CustomerRepository,
    private val memoryRepository: InMemoryRepository
) : SystemParserPlaceholderStrategyI {

    override val name = "tech"

    override var placeholder = ""
        private set

    override suspend fun parse(role: MessageModel.From, text: String, currentMessage: MessageModel?): List<MessagePart> {
        // A message without tech data passes null ids to both user lookups.
        val formatted = currentMessage?.let { message ->
            HcTechMessageFormatter.Factory(
                context,
                message,
                customerRepository.userId,
                memoryRepository.getUser(message.tech?.agentId),
                memoryRepository.getUser(message.tech?.assignedTo)
            ).create(text)?.getFormattedText()
        } ?: text
        placeholder = formatted.toString()
        return listOf(MessagePart.System(formatted))
    }
}
