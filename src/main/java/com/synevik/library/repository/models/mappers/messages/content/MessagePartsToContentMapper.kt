/*
 * Converts a list of message parts into a MessageContentBundle that holds the same content four
 * ways: Markdown, HTML, plain text and a tree of SendContentItem blocks. The map method walks the
 * parts once, and each branch appends to all four accumulators side by side, so the outputs stay
 * in the same order. Styled text is read from Android spans: appendHtmlSpans and
 * appendMarkdownSpans wrap each span-transition run in tags, and toTextItems splits the text into
 * segments at span boundaries. The accumulators live on the instance and are never cleared, so
 * each message needs a fresh mapper, as the block-quote branch does.
 */
package com.synevik.library.repository.models.mappers.messages.content

import android.text.Spanned
import android.text.SpannedString
import android.text.TextUtils
import android.text.style.CharacterStyle
import com.synevik.library.repository.remote.messages.model.MessageContentBundle
import com.synevik.library.repository.remote.messages.model.SendContentItem
import com.synevik.library.ui.models.messages.HcContentBlock
import com.synevik.library.ui.models.messages.HcTextType
import com.synevik.library.ui.models.messages.MessagePart
import com.synevik.library.utils.Mapper
import com.synevik.library.utils.text.spans.CustomBoldItalicSpan
import com.synevik.library.utils.text.spans.CustomBoldSpan
import com.synevik.library.utils.text.spans.CustomCodeSpan
import com.synevik.library.utils.text.spans.CustomItalicSpan
import com.synevik.library.utils.text.spans.CustomStrikethroughSpan
import com.synevik.library.utils.text.spans.CustomUnderlineSpan
import com.synevik.library.utils.text.spans.CustomUrlSpan

private typealias ContentParts = List<MessagePart>

/**
 * The instance is single-use. A second map call on the same object would return the earlier parts'
 * output ahead of the new ones.
 */
class MessagePartsToContentMapper :
    Mapper<ContentParts, MessageContentBundle> {
    // Top-level blocks in part order. Each part adds at most one block here; File and Location
    // parts add nothing.
    private val contentItems = mutableListOf<SendContentItem>()
    private val markdown = StringBuilder()
    private val html = StringBuilder()
    private val plainText = StringBuilder()

    // Fills the accumulators through handleMessageParts and then snapshots them. An empty part
    // list gives three empty strings and an empty item list.
    override suspend fun map(from: ContentParts): MessageContentBundle {
        val messageParts = from
        handleMessageParts(messageParts)

        val md = markdown.toString()
        val h = html.toString()
        val p = plainText.toString()

        return MessageContentBundle(p, contentItems, md, h)
    }

    private suspend fun handleMessageParts(contentParts: ContentParts?) {
        // A null or empty list leaves every accumulator untouched.
        if (contentParts.isNullOrEmpty()) return

        contentParts.forEach {
            when (it) {
                is MessagePart.Text -> {
                    // Uses richValue unless it is null or blank, falling back to the unstyled
                    // value. SpannedString.valueOf keeps any spans the source carries, and those
                    // spans are what the three renderers read.
                    val spanned = SpannedString.valueOf(it.richValue?.ifBlank { it.value } ?: it.value)

                    appendHtmlSpans(html, spanned, start = 0, end = spanned.length)

                    // Markdown gets a newline only between parts, never before the first one.
                    // Plain text instead gets a trailing line break after every text part.
                    if (markdown.isNotBlank()) {
                        markdown.append("\n")
                    }
                    appendMarkdownSpans(markdown, spanned, start = 0, end = spanned.length)

                    plainText.append(spanned).appendLine()

                    // The block's children are the styled segments from toTextItems, so a text
                    // part becomes one BLOCK holding TEXT and CODE leaves.
                    contentItems += SendContentItem(
                        type = HcContentBlock.BLOCK.value,
                        children = spanned.toTextItems(),
                    )
                }
                is MessagePart.Code -> {
                    // The value is fenced with triple backticks on the same line, and nothing is
                    // placed before the opening fence.
                    markdown.append("```")
                    markdown.append(it.value)
                    markdown.append("```")
                    plainText.append(it.value).appendLine()

                    html.append("<code>")
                    // Escapes the code through the same routine as styled text, so spaces and
                    // non-ASCII characters become entities inside the code tag.
                    html.appendEscaped(it.value, 0, it.value.length)
                    html.append("</code>")

                    contentItems += SendContentItem(
                        type = HcContentBlock.CODE.value,
                        code = it.value,
                        inline = false,
                    )
                }
                is MessagePart.BlockQuote -> {
                    // Quoted parts are mapped by a separate mapper and wrapped as a quote
                    val bundle = it.values?.let { values -> MessagePartsToContentMapper().map(values.filterNotNull()) }
                    // A null values list gives no bundle, and the quote then adds nothing to any
                    // output. Null entries inside the list are dropped before mapping.
                    if (bundle != null) {
                        // Only the first line of the nested Markdown and plain text gets the "> "
                        // prefix.
                        markdown.append("> ${bundle.markdown}").appendLine()
                        plainText.append("> ${bundle.plainText}").appendLine()
                        html.append("<blockquote>${bundle.html}</blockquote>")
                        contentItems += SendContentItem(
                            type = HcContentBlock.BLOCKQUOTE.value,
                            children = bundle.contentItems,
                        )
                    }
                }
                is MessagePart.Image -> {
                    // The URL is used both as the alt text and as the image target.
                    markdown.append("![${it.url}]")
                    markdown.append("(${it.url})")
                    // The attribute value is HTML-encoded so quotes in the URL cannot end the src
                    // attribute.
                    html.append("<img src=\"").appendHtmlEncoded(it.url).append("\"/>")
                    plainText.append(it.url)

                    contentItems += SendContentItem(
                        type = HcContentBlock.IMAGE.value,
                        src = it.url,
                    )
                }
                is MessagePart.Video -> {
                    markdown.append("[]")
                    markdown.append("(${it.url})")
                    html.append("<a href=\"").appendHtmlEncoded(it.url).append("\">").appendHtmlEncoded(it.url).append("</a>")
                    plainText.append(it.url)

                    contentItems += SendContentItem(
                        type = HcContentBlock.VIDEO.value,
                        src = it.url,
                    )
                }
                is MessagePart.Story -> {
                    // Mapped exactly like a video, using the URL taken from the story's type.
                    val storyUrl = it.type.url
                    markdown.append("[]")
                    markdown.append("($storyUrl)")
                    html.append("<a href=\"").appendHtmlEncoded(storyUrl).append("\">").appendHtmlEncoded(storyUrl).append("</a>")
                    plainText.append(storyUrl)

                    contentItems += SendContentItem(
                        type = HcContentBlock.VIDEO.value,
                        src = storyUrl,
                    )
                }
                is MessagePart.Article -> {
                    val article = it.article
                    markdown.append("[${article.title}]")
                    markdown.append("(${article.url})")
                    html.append("<a href=\"").appendHtmlEncoded(article.url).append("\">").appendHtmlEncoded(article.title).append("</a>")

                    // For example, a title "Setup" and URL "u" give "Setup | u", with no trailing
                    // line break.
                    plainText.append(article.title).append(" | ").append(article.url)

                    contentItems += SendContentItem(
                        type = HcContentBlock.KNOWLEDGE_BASE.value,
                        knowledgeBaseArticle = article.articleId,
                        kind = "article",
                    )
                }
                is MessagePart.File -> {
                }
                is MessagePart.Location -> {
                }
                else -> Unit
            }
        }
    }

    // Goes through toString, so a null value is written as the text "null".
    private fun StringBuilder.appendHtmlEncoded(value: Any?): StringBuilder =
        append(TextUtils.htmlEncode(value.toString()))

    // Escapes text[start, end) for HTML. Markup characters become named entities, printable ASCII
    // passes through, and every other UTF-16 unit becomes a decimal numeric entity. For example,
    // '\n' gives "&#10;" and 'é' gives "&#233;".
    private fun StringBuilder.appendEscaped(text: CharSequence, start: Int, end: Int) {
        var i = start
        while (i < end) {
            val c = text[i]
            // The surrogate range is tested before the printable range. A high surrogate followed
            // by a low one is joined into one code point, for example 0xD83D and 0xDE00 give
            // ((0x3D shl 10) or 0x200) + 0x10000 = 128512, written as "&#128512;". A lone or
            // reversed surrogate is dropped without output.
            when (c.code) {
                '<'.code -> append("&lt;")
                '>'.code -> append("&gt;")
                '&'.code -> append("&amp;")
                in 0xD800..0xDFFF -> // Check if valid surrogate pair for HTML Entities
                    if (c.code < 0xDC00 && i + 1 < end) {
                        val d = text[i + 1]
                        if (d.code in 0xDC00..0xDFFF) {
                            // Consumes the low surrogate here, so the shared increment at the
                            // bottom moves past the pair.
                            i++
                            append("&#").append((((c.code - 0xD800) shl 10) or (d.code - 0xDC00)) + 0x10000).append(";")
                        }
                    }
                in 0x20..0x7E -> when (c) {
                    ' ' -> {
                        // A run of n spaces becomes n-1 "&nbsp;" plus one plain space, e.g. "a
                        // b" gives "a&nbsp;&nbsp; b".
                        while (i + 1 < end && text[i + 1] == ' ') {
                            i++
                            append("&nbsp;")
                        }
                        append(' ')
                    }
                    else -> append(c)
                }
                else -> append("&#").append(c.code).append(";")
            }
            // Every branch moves only one step here. Branches that read ahead have already
            // advanced i themselves.
            i++
        }
    }

    // Cuts text[start, end) into runs where the set of character styles does not change. For each
    // run it opens tags in span order, escapes the run, then closes the tags in reverse order.
    // Adjacent runs that share a span therefore each get their own open and close tags rather than
    // one long element.
    private fun appendHtmlSpans(buffer: StringBuilder, text: Spanned, start: Int, end: Int) {
        var i = start
        while (i < end) {
            val next = text.nextSpanTransition(i, end, CharacterStyle::class.java)
            // Repeated span objects are removed so that one span opens only one tag per run.
            val spans = text.getSpans(i, next, CharacterStyle::class.java).distinct()

            for (k in spans.indices) {
                if (spans[k] is CustomBoldSpan) {
                    buffer.append("<strong>")
                }
                if (spans[k] is CustomItalicSpan) {
                    buffer.append("<em>")
                }
                if (spans[k] is CustomBoldItalicSpan) {
                    buffer.append("<strong><em>")
                }
                if (spans[k] is CustomUnderlineSpan) {
                    buffer.append("<ins>")
                }
                if (spans[k] is CustomStrikethroughSpan) {
                    buffer.append("<del>")
                }
                if (spans[k] is CustomUrlSpan) {
                    buffer.append("<a href=\"")
                    buffer.appendHtmlEncoded((spans[k] as CustomUrlSpan).url)
                    buffer.append("\">")
                }
            }

            // The tags are opened before the run and closed after it, all within this single run.
            buffer.appendEscaped(text, i, next)

            // Closes the tags in reverse span order, so the tags nest properly within the run.
            for (k in spans.indices.reversed()) {
                if (spans[k] is CustomUrlSpan) {
                    buffer.append("</a>")
                }
                if (spans[k] is CustomStrikethroughSpan) {
                    buffer.append("</del>")
                }
                if (spans[k] is CustomUnderlineSpan) {
                    buffer.append("</ins>")
                }
                if (spans[k] is CustomBoldSpan) {
                    buffer.append("</strong>")
                }
                if (spans[k] is CustomItalicSpan) {
                    buffer.append("</em>")
                }
                if (spans[k] is CustomBoldItalicSpan) {
                    buffer.append("</em></strong>")
                }
            }

            i = next
        }
    }

    // Uses the same run splitting as appendHtmlSpans but writes Markdown markers. Underline and
    // strikethrough add no markers, and the run text is copied without escaping.
    private fun appendMarkdownSpans(buffer: StringBuilder, text: Spanned, start: Int, end: Int) {
        var i = start
        while (i < end) {
            val next = text.nextSpanTransition(i, end, CharacterStyle::class.java)
            val spans = text.getSpans(i, next, CharacterStyle::class.java).distinct()

            for (k in spans.indices) {
                if (spans[k] is CustomBoldSpan) {
                    buffer.append("**")
                }
                if (spans[k] is CustomItalicSpan) {
                    buffer.append("_")
                }
                if (spans[k] is CustomBoldItalicSpan) {
                    buffer.append("**_")
                }
                if (spans[k] is CustomUnderlineSpan) {
                    // no Markdown markup
                }
                if (spans[k] is CustomStrikethroughSpan) {
                    // no Markdown markup
                }
                if (spans[k] is CustomUrlSpan) {
                    buffer.append("[")
                }
            }

            // Copies the raw characters of the run; Markdown metacharacters in the text are not
            // escaped.
            buffer.append(text, i, next)

            // A link closes as "](url)" right after its run, so a link split across runs becomes
            // several adjacent links with the same target.
            for (k in spans.indices.reversed()) {
                if (spans[k] is CustomUrlSpan) {
                    buffer.append("](")
                    buffer.append((spans[k] as CustomUrlSpan).url)
                    buffer.append(")")
                }
                if (spans[k] is CustomStrikethroughSpan) {
                    // no Markdown markup
                }
                if (spans[k] is CustomUnderlineSpan) {
                    // no Markdown markup
                }
                if (spans[k] is CustomBoldSpan) {
                    buffer.append("**")
                }
                if (spans[k] is CustomItalicSpan) {
                    buffer.append("_")
                }
                if (spans[k] is CustomBoldItalicSpan) {
                    buffer.append("_**")
                }
            }

            i = next
        }
    }

    // Splits the text into consecutive segments at every start and end of a character-style span,
    // and builds one SendContentItem per non-empty segment. For example, "Hello world" with bold
    // on [6, 11) gives the boundaries [6, 11], which yield a TEXT segment "Hello " and a bold
    // segment "world".
    private fun Spanned.toTextItems(): List<SendContentItem> {
        // Blank text gives a single empty text item, so a blank part still has one child.
        if (this.isBlank()) {
            return listOf(
                SendContentItem(
                    text = "",
                    type = HcTextType.TEXT.value,
                )
            )
        }
        val result = mutableListOf<SendContentItem>()
        val spans = getSpans(0, length, CharacterStyle::class.java)
        val positions = mutableSetOf<Pair<Int, Int>>()
        val uniqueSpans = mutableListOf<CharacterStyle>()
        spans.forEach {
            // Spans are deduplicated by their (start, end) range because only the boundaries
            // matter here. A second span with the same range is still found again by getSpans for
            // each segment.
            if (positions.add(getSpanStart(it) to getSpanEnd(it))) {
                uniqueSpans.add(it)
            }
        }

        val indices = mutableListOf<Int>()
        uniqueSpans.forEach {
            indices.addAll(listOf(getSpanStart(it), getSpanEnd(it)))
        }

        // Each boundary once, otherwise the index lookup below never advances past a shared boundary
        val startIndices = indices.distinct().sorted()

        // Segments run from the previous boundary to the next, starting at 0. If the first
        // boundary is 0, the first segment is empty and is skipped at the size check.
        var startIndex = 0
        // The run branch only fires when there are no boundaries, that is, no spans at all.
        // Otherwise the lambda returns Unit, which is not null.
        startIndices.getOrNull(0)?.let { endIndex ->
            var endIndex = endIndex
            while (startIndex < this.length) {
                val itemSpans = getSpans(startIndex, endIndex, CharacterStyle::class.java).distinct()
                val builder = SendContentItem.Builder()
                // Every span on the segment is applied to the same builder, in getSpans order.
                itemSpans.forEach {
                    applyStyle(builder, it, this, startIndex, endIndex)
                }

                // Falls back to TEXT with the segment's text when no span on the segment set a
                // type, e.g. a gap between styled ranges.
                if (builder.getType() == null) {
                    builder.withType(HcContentBlock.TEXT.value).withText(subSequence(startIndex, endIndex).toString())
                }
                // Zero-length segments build nothing. One occurs when the first boundary is 0.
                if (endIndex > startIndex) result += builder.build()

                startIndex = endIndex
                // After the last boundary the next lookup runs past the list and falls back to the
                // text length. This covers the unstyled tail, and the loop ends once startIndex
                // reaches the length.
                endIndex = startIndices.getOrNull(startIndices.indexOf(endIndex) + 1) ?: this.length
            }
        } ?: run {
            // Text with spans of no kind returns its whole content as one text item.
            return listOf(
                SendContentItem(
                    text = this.toString(),
                    type = HcTextType.TEXT.value,
                )
            )
        }

        return result
    }

    // Sets the builder's type, text and extra fields for one span over text[start, end). A span of
    // any other CharacterStyle type leaves the builder unchanged, so the caller's TEXT fallback
    // applies.
    private fun applyStyle(
        builder: SendContentItem.Builder,
        span: CharacterStyle,
        text: Spanned,
        start: Int,
        end: Int
    ) {
        when (span) {
            is CustomBoldSpan -> {
                builder
                    .withType(HcContentBlock.TEXT.value)
                    .withText(text.subSequence(start, end).toString())
                    .withFormat("b")
            }
            is CustomItalicSpan -> {
                builder
                    .withType(HcContentBlock.TEXT.value)
                    .withText(text.subSequence(start, end).toString())
                    .withFormat("i")
            }
            is CustomBoldItalicSpan -> {
                builder
                    .withType(HcContentBlock.TEXT.value)
                    .withText(text.subSequence(start, end).toString())
                    .withFormat("ib")
            }
            is CustomUnderlineSpan -> {
                builder
                    .withType(HcContentBlock.TEXT.value)
                    .withText(text.subSequence(start, end).toString())
            }
            is CustomStrikethroughSpan -> {
                builder
                    .withType(HcContentBlock.TEXT.value)
                    .withText(text.subSequence(start, end).toString())
            }
            is CustomUrlSpan -> {
                // A link becomes a node carrying the href, with the segment's text as a single
                // TEXT child rather than as its own text.
                builder
                    .withType(HcContentBlock.CODE.value)
                    .withHref(span.getURL())
                    .withChildren(
                        listOf(
                            SendContentItem.Builder()
                                .withType(HcContentBlock.TEXT.value)
                                .withText(text.subSequence(start, end).toString())
                                .build()
                        )
                    )
            }
            is CustomCodeSpan -> {
                // A code span over the segment becomes inline code holding the segment's
                // characters.
                builder
                    .withType(HcContentBlock.CODE.value)
                    .withCode(text.subSequence(start, end).toString())
                    .withInline(true)
            }
        }
    }
}
