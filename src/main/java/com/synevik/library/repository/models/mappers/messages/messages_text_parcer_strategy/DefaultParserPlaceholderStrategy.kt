/*
 * Breaks message text into parts through a PatternPartsBuilder. Image markdown becomes image
 * parts, iframe markup, raw or HTML-escaped, becomes video parts, and code spans are registered
 * without a part type. The whole input is stored as placeholder before parsing.
 */
package com.synevik.library.repository.models.mappers.messages.messages_text_parcer_strategy

import com.synevik.library.repository.models.mappers.messages.utils.TextParsingTools
import com.synevik.library.ui.models.messages.MessageModel
import com.synevik.library.ui.models.messages.MessagePart
import com.synevik.library.utils.text.PatternPartsBuilder
import java.util.regex.Pattern

/**
 * Splits markdown into text, image and video parts. Images and iframes inside code are left as
 * text. The placeholder is the last parsed text.
 */
internal class DefaultParserPlaceholderStrategy(
    private val tools: TextParsingTools
) : TextParserPlaceholderStrategy {

    override val name = "default"

    override var placeholder = ""
        private set

    override suspend fun parse(role: MessageModel.From, text: String, currentMessage: MessageModel?): List<MessagePart> {
        placeholder = text
        return PatternPartsBuilder(tools)
            .addPartPattern(IMAGE, MessagePart.Image::class.java)
            .addPartPattern(IFRAME, MessagePart.Video::class.java)
            .addPattern(CODE)
            .buildParts(text, role)
    }

    private companion object {
        /**
         * Group 1 is the image target, matched lazily up to an optional quoted title and the
         * closing parenthesis, so ![a](pic.png "cap") captures pic.png.
         */
        val IMAGE: Pattern = Pattern.compile("!\\[[^\\]]*\\]\\((.*?)\\s*(\"(?:.*[^\"])\")?\\s*\\)")
        val IFRAME: Pattern = Pattern.compile("(?:<|&lt;)iframe.+?(?:<|&lt;)/iframe(?:>|&gt;)")
        /**
         * Fenced blocks may span lines, but inline code stops at a newline, so an unclosed
         * backtick cannot swallow the following lines.
         */
        val CODE: Pattern = Pattern.compile("```[\\s\\S]*?```|`[^`\\n]*`")
    }
}
