/*
 * Splits message text into typed MessagePart segments. Callers register part patterns with a part
 * class, exclusion patterns, and optionally a fallback class, then call buildParts. That method
 * turns each accepted part match into a pair of break offsets plus a range-to-class entry, drops
 * the breaks of nested matches, cuts the text between consecutive breaks and builds one part per
 * piece from its class.
 */
package com.synevik.library.utils.text

import com.gapps.library.utils.isVideoUrl
import com.synevik.library.repository.models.mappers.messages.utils.TextParsingTools
import com.synevik.library.ui.models.messages.MessageModel
import com.synevik.library.ui.models.messages.MessagePart
import java.util.regex.Pattern

internal class PatternPartsBuilder(
    private val parsingTools: TextParsingTools
) {
    private val partPatternItems = arrayListOf<PartPatternItem>()
    /**
     * Exclusion patterns: their matches are not parts themselves, they only veto part matches
     * lying inside them.
     */
    private val patterns = arrayListOf<Pattern>()

    /**
     * Class for any segment whose bounds are not exactly one recorded part match.
     */
    private var defaultType: Class<*> = MessagePart.Text::class.java

    fun addPartPattern(pattern: Pattern, type: Class<*>): PatternPartsBuilder {
        partPatternItems += PartPatternItem(pattern, type)
        return this
    }

    fun addPattern(pattern: Pattern): PatternPartsBuilder {
        patterns += pattern
        return this
    }

    fun setDefaultType(type: Class<*>): PatternPartsBuilder {
        defaultType = type
        return this
    }

    fun buildParts(text: String, senderRole: MessageModel.From): List<MessagePart> {
        val parts = mutableMapOf<IntRange, Class<*>>()
        // 0 is seeded so text before the first match forms its own segment.
        val partBreaks = sortedSetOf(0)
        val matches = patterns
            .map { pattern ->
                pattern.toRegex()
                    .findAll(text)
                    .map(MatchResult::range)
                    .toList()
            }
            .flatten()

        partPatternItems.forEach { partPatternItem ->
            val matcher = partPatternItem.pattern.matcher(text)
            while (matcher.find()) {
                val start = matcher.start()
                val end = matcher.end()

                // A match lying fully inside an excluded range is skipped
                val isInvalid = matches.any { range ->
                    (start <= range.last) && (range.first <= start) && (end <= range.last) && (range.first <= end)
                }

                // end is exclusive but range.last is inclusive: with an excluded range 5..9, a
                // match 6 until 9 is skipped, while 6 until 10 is kept because 10 > 9.
                if (isInvalid) continue

                partBreaks.add(start)
                partBreaks.add(end)

                // The exclusive end is stored as last, the same shape the lookup builds when
                // cutting segments, so only a segment spanning exactly one match gets that match's
                // class.
                parts[start..end] = partPatternItem.type

                // A match strictly inside the new one loses its breaks, and the new one loses its
                // own when it lies strictly inside an earlier match, so the outer match stays
                // whole; matches sharing a bound keep both sets of breaks.
                parts.keys.forEach { key ->
                    if (key.first > start && key.last < end) {
                        partBreaks.remove(key.first)
                        partBreaks.remove(key.last)
                    }
                    if (key.first < start && key.last > end) {
                        partBreaks.remove(start)
                        partBreaks.remove(end)
                    }
                }
            }
        }

        // On empty text this equals the seeded 0, so no pair forms and the result is empty.
        partBreaks.add(text.length)

        return partBreaks
            .zipWithNext { start, end ->
                val range = start until end
                // Example: "Hi ![a](u) end" with an image match 3 until 10 gives breaks 0, 3, 10,
                // 14 and parts text, image, text.
                val type = parts[start..end] ?: defaultType
                val content = text.substring(range).trimIndent()

                return@zipWithNext when (type) {
                    MessagePart.Text::class.java -> {
                        val parsedText = parsingTools.parseText(content, senderRole)
                        if (parsedText.isEmojiOnly()) {
                            MessagePart.Emoji(parsedText.getRendered())
                        } else {
                            MessagePart.Text(richValue = parsedText.getRendered())
                        }
                    }
                    MessagePart.Image::class.java -> {
                        // Group 1 is the markdown image destination without its quoted title; when
                        // the segment is not such an image, the raw segment becomes the source.
                        val imageContentRegex = "!\\[[^\\]]*\\]\\((.*?)\\s*(\"(?:.*[^\"])\")?\\s*\\)".toRegex()
                        if (imageContentRegex.matches(content)) {
                            val group = imageContentRegex.find(content)
                                ?.groups
                                ?.get(1)
                                ?.value
                            group?.let { MessagePart.Image(it) } ?: MessagePart.Image(content)
                        } else {
                            MessagePart.Image(content)
                        }
                    }
                    MessagePart.Video::class.java -> {
                        val iframeContentRegex = "(?:<|&lt;)iframe.+((?<=src=\").*?(?=[\"])).+(?:<|&lt;)\\/iframe(?:>|&gt;)".toRegex()
                        // Each match fills only group 1 (src) or group 2 (title), so the first
                        // non-empty value of each is taken.
                        val iframeSrcRegex = "((?<=src=\").*?(?=[\"]))|((?<=title=\").*?(?=[\"]))".toRegex()
                        if (iframeContentRegex.matches(content)) {
                            val attributes = iframeSrcRegex.findAll(content).map { it.groupValues }.toList()
                            val videoSrc = attributes.map { it[1] }.firstOrNull { it.isNotEmpty() } ?: ""
                            val videoTitle = attributes.map { it[2] }.firstOrNull { it.isNotBlank() }
                                ?: "\uD83C\uDF10 Iframe"
                            // A src that isVideoUrl rejects becomes a markdown link labelled with
                            // the title, or with the fallback label when no title was found.
                            if (videoSrc.isVideoUrl()) {
                                MessagePart.Video(videoSrc)
                            } else {
                                val message = "[$videoTitle]($videoSrc)"
                                val parsedText = parsingTools.parseText(message, senderRole)
                                MessagePart.Text(richValue = parsedText.getRendered())
                            }
                        } else {
                            MessagePart.Video(content)
                        }
                    }
                    // These kinds ignore the content; any unlisted class yields null, and
                    // filterNotNull drops that segment along with its text.
                    MessagePart.Location::class.java -> MessagePart.Location(MessageModel.Location())
                    MessagePart.File::class.java -> MessagePart.File(MessageModel.File())
                    MessagePart.Article::class.java -> MessagePart.Article(MessageModel.Article())
                    else -> null
                }
            }
            .filterNotNull()
    }

    inner class PartPatternItem(val pattern: Pattern, val type: Class<*>)
}
