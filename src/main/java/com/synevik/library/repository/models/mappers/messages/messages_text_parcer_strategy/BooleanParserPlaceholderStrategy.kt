/*
 * Renders a boolean answer as a single text part. The trimmed text is looked up in
 * replacementData, and the found label, or else the untouched text, is stored as placeholder and
 * rendered through the shared tools.
 */
package com.synevik.library.repository.models.mappers.messages.messages_text_parcer_strategy

import com.synevik.library.repository.models.mappers.messages.utils.TextParsingTools
import com.synevik.library.ui.models.messages.MessageModel
import com.synevik.library.ui.models.messages.MessagePart

/**
 * Shows "true" and "false" answers by their labels from replacementData; other text is kept.
 */
internal class BooleanParserPlaceholderStrategy(
    private val tools: TextParsingTools,
    private val replacementData: Map<*, *>
) : TextParserPlaceholderStrategy {

    override val name = "boolean"

    override var placeholder = ""
        private set

    override suspend fun parse(role: MessageModel.From, text: String, currentMessage: MessageModel?): List<MessagePart> {
        // Keys are matched with surrounding whitespace removed, so " true " finds the "true"
        // entry; a null entry value also falls back to the text.
        placeholder = replacementData[text.trim()]?.toString() ?: text
        return listOf(MessagePart.Text(richValue = tools.parseText(placeholder, role).getRendered()))
    }
}
