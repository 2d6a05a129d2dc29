/*
 * Turns one message's content record into a flat list of UI message parts. map passes each content
 * item to parseItem, which chooses a branch by the item's block type. Text goes through
 * TextBundleToMessagePartMapper. The children of a block are joined into one markdown-style string
 * and parsed once. Blockquotes recurse into their children, and code, image and knowledge-base
 * items each become one part. Items of an unhandled type, or lacking a required field, give null
 * and are dropped. A lone emoji can render as an emoji only when the content has exactly one item.
 */
package com.synevik.library.repository.models.mappers.messages.content

import com.synevik.library.repository.models.local.TextBundle
import com.synevik.library.repository.models.mappers.messages.messages_text_parcer_strategy.TextParserFactory
import com.synevik.library.repository.models.message.MMessageContent
import com.synevik.library.repository.models.remote.messages.NContentItem
import com.synevik.library.ui.models.messages.HcContentBlock
import com.synevik.library.ui.models.messages.HcTextType
import com.synevik.library.ui.models.messages.MessageModel
import com.synevik.library.ui.models.messages.MessagePart
import com.synevik.library.utils.Mapper

internal class NContentItemToMessageContentMapper(
    private val textParserFactory: TextParserFactory,
    private val textBundleToMessagePartMapper: TextBundleToMessagePartMapper,
) : Mapper<MMessageContent, List<MessagePart>> {

    /**
     * Each item yields a list, so one block can expand into several parts, and flatten keeps them
     * in item order. isSingleTextPart is true only when the whole content has one item.
     */
    override suspend fun map(from: MMessageContent): List<MessagePart> {
        return from.contentItems.mapNotNull {
            parseItem(
                item = it,
                botParameters = from.botParameters,
                senderRole = from.senderRole,
                isSingleTextPart = from.contentItems.size == 1,
            )
        }.flatten()
    }

    private suspend fun parseItem(
        item: NContentItem,
        botParameters: MessageModel.BotParameters?,
        senderRole: MessageModel.From,
        isSingleTextPart: Boolean,
    ): List<MessagePart>? {
        // Types that do not match a handled entry reach else and return null, which mapNotNull in
        // map drops.
        return when (HcContentBlock.findByValue(item.type)) {
            // A TEXT item with null text gives an empty list rather than null, and in map both
            // simply contribute nothing.
            HcContentBlock.TEXT -> item.text
                ?.let { listOf(parseText(value = it, senderRole = senderRole, isSingleTextPart = isSingleTextPart)) }
                ?: listOf()

            HcContentBlock.BLOCK -> parseBlock(
                item = item,
                botParameters = botParameters,
                senderRole = senderRole,
                isSingleTextPart = isSingleTextPart,
            )

            HcContentBlock.CODE -> item.code?.let { listOf(MessagePart.Code(value = it)) } ?: listOf()
            // An IMAGE item without src returns null through let and is dropped.
            HcContentBlock.IMAGE -> item.src?.let {
                // Images with exactly these dimensions are shown as Instagram stories
                val part = if (item.width == "84" && item.height == "154") {
                    // The width and height strings are compared literally, so this branch only
                    // ever parses the exact strings it matched.
                    MessagePart.Story.Type.Instagram(
                        url = it,
                        width = item.width?.toIntOrNull(),
                        height = item.height?.toIntOrNull()
                    ).let { instagram ->
                        MessagePart.Story(instagram)
                    }
                } else {
                    MessagePart.Image(url = it)
                }
                listOf(part)
            }

            HcContentBlock.BLOCKQUOTE -> {
                // A quote without children gives null. Children are parsed with isSingleTextPart
                // false, so nested text is never treated as the single text part.
                val children = item.children ?: return null
                val parts = children.flatMap {
                    parseItem(
                        item = it,
                        botParameters = botParameters,
                        senderRole = senderRole,
                        isSingleTextPart = false,
                    ) ?: listOf()
                }
                // A quote whose children all produce nothing is dropped instead of emitting an
                // empty BlockQuote.
                if (parts.isEmpty()) return null

                listOf(MessagePart.BlockQuote(values = parts))
            }

            HcContentBlock.KNOWLEDGE_BASE -> {
                // Knowledge-base items need an id, and without one they yield null.
                val id = item.id ?: return null
                listOf(MessagePart.Article(MessageModel.Article(articleId = id)))
            }
            else -> null
        }
    }

    /**
     * The flag is passed through so the mapper may return Emoji, which it does only when the text
     * is the single part.
     */
    private suspend fun parseText(
        value: String,
        senderRole: MessageModel.From,
        isSingleTextPart: Boolean,
    ): MessagePart {
        return textBundleToMessagePartMapper.map(
            TextBundle(
                value = value,
                senderRole = senderRole,
                isSingleTextPart = isSingleTextPart,
            )
        )
    }

    private suspend fun parseBlock(
        item: NContentItem,
        botParameters: MessageModel.BotParameters?,
        senderRole: MessageModel.From,
        isSingleTextPart: Boolean,
    ): List<MessagePart>? {
        // A block without children gives null. The children are appended in order into one string,
        // so their markers are joined before a single parse.
        val children = item.children ?: return null

        val contentBuilder = StringBuilder()
        children.forEach { child ->
            when (HcTextType.findByValue(child.type)) {
                HcTextType.TEXT -> {
                    val rawText = child.text ?: ""
                    // With bot parameters, the factory formats the text and child.format is
                    // ignored. Otherwise applyFormat wraps the text in markers.
                    val formatted = if (botParameters != null) {
                        textParserFactory.formatText(
                            text = rawText,
                            senderRole = senderRole,
                            botParameters = botParameters,
                        )
                    } else {
                        applyFormat(rawText, child.format)
                    }
                    contentBuilder.append(formatted)
                }

                // A code child with null code appends nothing, because orEmpty turns null into "".
                HcTextType.CODE -> contentBuilder.append(formatCode(child.code, child.inline).orEmpty())
                HcTextType.LINK -> contentBuilder.append(formatLink(child.href, child.children))
            }
        }

        // The whole joined string is parsed once with the sender role, and the result may contain
        // several parts.
        val parts = textParserFactory
            .defaultParserStrategy
            .parse(
                role = senderRole,
                text = contentBuilder.toString(),
            )

        // Emoji-only rendering is kept only when this block is the single text part
        return parts.map { part ->
            if (part is MessagePart.Emoji && !isSingleTextPart && parts.size > 1) {
                // For example, a block parsed to [Text, Emoji] in a two-item message becomes
                // [Text, Text]. A single Emoji part stays as it is even when isSingleTextPart is
                // false. A null value becomes empty text.
                MessagePart.Text(value = part.value?.toString().orEmpty())
            } else {
                part
            }
        }
    }

    /**
     * inline true gives single backticks, and false or null gives triple backticks. For example,
     * "x" with inline null gives "```x```".
     */
    private fun formatCode(code: String?, inline: Boolean?): String? {
        return if (code == null) null
        else if (inline == true) "`$code`"
        else "```$code```"
    }

    /**
     * Without an href the link contributes an empty string. The label comes only from the first
     * child and falls back to the destination, so href "a" with no children gives "[a](a)".
     */
    private fun formatLink(linkTo: String?, linkText: List<NContentItem>?): String {
        val destination = linkTo ?: return ""
        val text = linkText?.firstOrNull()?.text ?: destination

        return "[$text]($destination)"
    }

    /**
     * Each format letter wraps the text outside the previous letter's markers, so the last letter
     * is outermost. Unknown letters are ignored and repeated letters wrap again. For example, " hi
     * " with "bi" gives " ***hi*** ".
     */
    private fun applyFormat(text: String, format: String?): String {
        if (format.isNullOrBlank()) return text

        var firstSymbol = -1
        for (i in text.indices) {
            if (!text[i].isWhitespace()) {
                firstSymbol = i
                break
            }
        }
        var lastSymbol = -1
        for (i in text.indices.reversed()) {
            if (!text[i].isWhitespace()) {
                lastSymbol = i
                break
            }
        }

        var leadingWhitespace = ""
        var trailingWhitespace = ""
        // For empty or all-whitespace text, firstSymbol stays -1 and no whitespace is kept. Only
        // the markers remain, so "  " with "b" gives "****".
        if (firstSymbol != -1) {
            leadingWhitespace = text.substring(0, firstSymbol)
            trailingWhitespace = text.substring(lastSymbol + 1, text.length)
        }

        // trim uses the same whitespace test as the scans, so this equals the text between
        // firstSymbol and lastSymbol.
        val trimmedText = text.trim()

        val builder = StringBuilder(trimmedText)
        for (i in format.indices) {
            when (format[i]) {
                'i' -> {
                    builder.insert(0, "*")
                    builder.append("*")
                }
                'b' -> {
                    builder.insert(0, "**")
                    builder.append("**")
                }
                's' -> {
                    builder.insert(0, "~~")
                    builder.append("~~")
                }
            }
        }

        return builder.apply {
            insert(0, leadingWhitespace)
            append(trailingWhitespace)
        }.toString()
    }
}
