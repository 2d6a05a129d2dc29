/*
 * Rewrites a date answer into the device locale's format and renders it as one text part, storing
 * the shown text as placeholder. The regex finds the first date and time anywhere in the text, and
 * parsing uses Locale.US so the device locale cannot change how the digits are read.
 */
package com.synevik.library.repository.models.mappers.messages.messages_text_parcer_strategy

import com.synevik.library.repository.models.mappers.messages.utils.TextParsingTools
import com.synevik.library.ui.models.messages.MessageModel
import com.synevik.library.ui.models.messages.MessagePart
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Shows a "yyyy-MM-dd HH:mm" answer (a "T" separator and seconds allowed) as a local date and
 * time; other text is kept.
 */
internal class DateParserPlaceholderStrategy(
    private val tools: TextParsingTools
) : TextParserPlaceholderStrategy {

    override val name = "date"

    override var placeholder = ""
        private set

    override suspend fun parse(role: MessageModel.From, text: String, currentMessage: MessageModel?): List<MessagePart> {
        // Seconds are matched but dropped, so a value ending in T14:30:59 is parsed as 14:30. The
        // formatted result then replaces the whole text, including anything around the match.
        placeholder = DATE.find(text)?.let { match ->
            SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US)
                .parse("${match.groupValues[1]} ${match.groupValues[2]}")
                ?.let { DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(it) }
        } ?: text
        return listOf(MessagePart.Text(richValue = tools.parseText(placeholder, role).getRendered()))
    }

    private companion object {
        val DATE = Regex("(\\d{4}-\\d{2}-\\d{2})[T\\s](\\d{2}:\\d{2})(?::\\d{2})?")
    }
}
