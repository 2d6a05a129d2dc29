/*
 * Picks a parsing strategy for a message's text, runs it and keeps the strategy's placeholder
 * string. For a full message, the sender role is checked first and then the bot's field type. The
 * formatting path skips the role check and returns only the placeholder. Both paths fall back to
 * the default strategy when parameters or their field type are null.
 */
package com.synevik.library.repository.models.mappers.messages.messages_text_parcer_strategy

import com.synevik.library.ui.models.messages.MessageModel
import com.synevik.library.ui.models.messages.MessagePart

internal class TextParserFactory(
    private val booleanParserStrategy: BooleanParserPlaceholderStrategy,
    private val dateParserStrategy: DateParserPlaceholderStrategy,
    private val systemParserStrategy: SystemParserPlaceholderStrategyI,
    val defaultParserStrategy: DefaultParserPlaceholderStrategy
) {

    suspend fun parseMessageText(
        currentMessage: MessageModel,
        text: String,
        role: MessageModel.From,
        parameters: MessageModel.BotParameters?
    ): List<MessagePart> {
        // TECH senders always get the system strategy, whatever their bot parameters say.
        val strategy = if (role == MessageModel.From.TECH) {
            systemParserStrategy
        } else {
            when (parameters?.fieldType) {
                MessageModel.BotParameters.FieldType.BOOLEAN -> booleanParserStrategy
                MessageModel.BotParameters.FieldType.DATE -> dateParserStrategy
                else -> defaultParserStrategy
            }
        }
        // The placeholder is read only after parse returns, so the message stores whatever value
        // the strategy holds at that point.
        return strategy.parse(role, text, currentMessage).also {
            currentMessage.placeholder = strategy.placeholder
        }
    }

    /**
     * Unlike parseMessageText, the role plays no part in choosing here, so TECH text with null
     * parameters goes through the default strategy; the parsed parts are thrown away.
     */
    suspend fun formatText(text: String, senderRole: MessageModel.From, botParameters: MessageModel.BotParameters?): String {
        return when (botParameters?.fieldType) {
            MessageModel.BotParameters.FieldType.BOOLEAN -> booleanParserStrategy
            MessageModel.BotParameters.FieldType.DATE -> dateParserStrategy
            else -> defaultParserStrategy
        }.also { it.parse(senderRole, text) }.placeholder
    }

}
