/*
 * Wraps markdown source in a CharSequence whose characters are the Markwon-rendered Spanned. The
 * Markwon instance is built once per object with a theme plugin, linkify, Coil images and an
 * inline parser that recognises :alias: runs. Until renderMarkdown runs, every CharSequence method
 * sees an empty string. While rendering, EmojiDelimiterProcessor emits EmojiNode instances,
 * EmojiVisitor writes them out and adjusts emojiCount, and renderMarkdown reads that count
 * afterwards to set the emoji-only flag.
 */
package com.synevik.library.utils.text

import android.content.Context
import android.content.res.Resources
import android.graphics.Rect
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.URLSpan
import coil.Coil
import com.synevik.library.utils.emojify.Emoji
import com.synevik.library.utils.emojify.EmojiUtils
import com.synevik.library.utils.extensions.dpToPx
import io.noties.markwon.AbstractMarkwonPlugin
import io.noties.markwon.Markwon
import io.noties.markwon.MarkwonConfiguration
import io.noties.markwon.MarkwonSpansFactory
import io.noties.markwon.MarkwonVisitor
import io.noties.markwon.RenderProps
import io.noties.markwon.core.CoreProps
import io.noties.markwon.core.MarkwonTheme
import io.noties.markwon.core.spans.CodeSpan
import io.noties.markwon.core.spans.HeadingSpan
import io.noties.markwon.core.spans.LinkSpan
import io.noties.markwon.image.AsyncDrawable
import io.noties.markwon.image.ImageSizeResolverDef
import io.noties.markwon.inlineparser.InlineProcessor
import io.noties.markwon.inlineparser.MarkwonInlineParser
import io.noties.markwon.inlineparser.MarkwonInlineParserPlugin
import io.noties.markwon.linkify.LinkifyPlugin
import java.util.regex.Pattern
import org.commonmark.node.CustomNode
import org.commonmark.node.Image
import org.commonmark.node.Link
import org.commonmark.node.Node
import org.commonmark.node.SoftLineBreak

class SCharSequence(
    private val context: Context,
    private val theme: MarkwonThemeHelper,
    private val stringValue: String?
) : CharSequence {

    private val markwon: Markwon = buildMarkwon()
    private var spannedText: SpannableString? = null
    private var emojiOnly: Boolean = false
    /**
     * Net score from EmojiVisitor: +1 for each emoji node with no siblings, -1 for each other
     * emoji node. Nothing here resets it, so repeated renders add up.
     */
    private var emojiCount: Int = 0

    override val length: Int
        get() = renderedLength()

    override fun get(index: Int): Char {
        return charAtIndex(index)
    }

    override fun subSequence(startIndex: Int, endIndex: Int): CharSequence {
        return getRendered().subSequence(startIndex, endIndex)
    }

    override fun toString(): String {
        return getRendered().toString()
    }

    private fun buildMarkwon(): Markwon {
        return Markwon.builder(context)
            .usePlugin(CustomPlugin(context, theme))
            .usePlugin(LinkifyPlugin.create())
            .usePlugin(CoilImagesPlugin.create(context, Coil.imageLoader(context)))
            .usePlugin(MarkwonInlineParserPlugin.create(::configureInlineParser))
            .build()
    }

    fun getRendered(): Spanned {
        return spannedText ?: SpannableString.valueOf("")
    }

    fun renderedLength(): Int {
        return getRendered().length
    }

    fun isEmojiOnly(): Boolean {
        return emojiOnly
    }

    fun charAtIndex(i: Int): Char {
        // getOrNull gives null outside 0 until length, which becomes the IndexOutOfBoundsException
        // that CharSequence.get expects.
        return getRendered().getOrNull(i) ?: throw IndexOutOfBoundsException()
    }

    private fun computeEmojiOnly(): Boolean {
        // Example: ":smile:" alone scores 1 and is emoji-only; "hi :smile:" scores -1 and is not;
        // with a score of 0 the raw string is checked by EmojiUtils instead.
        return when (emojiCount) {
            0 -> EmojiUtils.isEmoji(stringValue)
            1 -> true
            else -> false
        }
    }

    fun renderMarkdown(
        filterPreviewSpan: Boolean = false
    ): CharSequence? {
        // A null source leaves the rendered text and the flag untouched.
        if (stringValue == null) return null
        // Rendering must finish before computeEmojiOnly, because the visitor updates emojiCount
        // during toMarkdown.
        spannedText = SpannableString(markwon.toMarkdown(stringValue))
        emojiOnly = computeEmojiOnly()

        var result: Spanned = getRendered()
        if (filterPreviewSpan) {
            // The copy is stripped of link, size, heading, colour and code spans for previews,
            // while spannedText keeps them.
            result = SpannableString(result)
            result.removeSpans(
                LinkSpan::class.java,
                URLSpan::class.java,
                RelativeSizeSpan::class.java,
                HeadingSpan::class.java,
                ForegroundColorSpan::class.java,
                CodeSpan::class.java
            )
        }

        return result
    }

    private fun configureInlineParser(factoryBuilder: MarkwonInlineParser.FactoryBuilder) {
        factoryBuilder.addInlineProcessor(EmojiDelimiterProcessor())
            .build()
    }

    /**
     * Sets theme colours, replaces link spans with a plain URLSpan on the link destination, turns
     * soft line breaks into real new lines so a single newline in the source shows, and routes
     * EmojiNode to EmojiVisitor.
     */
    inner class CustomPlugin(private val context: Context, private val theme: MarkwonThemeHelper) : AbstractMarkwonPlugin() {

        override fun configureTheme(builder: MarkwonTheme.Builder) {
            builder
                .headingBreakHeight(0)
                .codeTextColor(theme.codeColor)
                .codeBackgroundColor(theme.codeBgColor)
                .linkColor(theme.linkColor)
                .blockQuoteColor(theme.quoteBlockColor)
                .blockQuoteWidth(context.dpToPx(2))
        }

        override fun configureSpansFactory(builder: MarkwonSpansFactory.Builder) {
            builder
                .setFactory(Link::class.java, ::createLinkSpan)
        }

        private fun createLinkSpan(configuration: MarkwonConfiguration, props: RenderProps): Any {
            return URLSpan(CoreProps.LINK_DESTINATION.require(props))
        }

        override fun configureVisitor(builder: MarkwonVisitor.Builder) {
            builder
                .on(SoftLineBreak::class.java) { visitor, _ ->
                    visitor.forceNewLine()
                }
                .on(EmojiNode::class.java, EmojiVisitor())
        }
    }

    /**
     * Marker node
     */
    inner class EmojiNode() : CustomNode() {

        private var code: String = ""
        internal var emoji: Emoji? = null
            private set

        /**
         * An image
         */
        var imageUrl: String? = null
            private set

        private var imageDescription: String? = null

        /**
         * emoji is whatever EmojiUtils.findEmoji returns for the code, possibly null.
         */
        constructor(code: String) : this() {
            this.code = code
            this.emoji = EmojiUtils.findEmoji(code)
        }

        /**
         * Image form: emoji stays null, so the visitor renders it as an image.
         */
        constructor(image: String, description: String) : this() {
            this.imageUrl = image
            this.imageDescription = description
        }

        fun toImage(): Image = Image(imageUrl, imageDescription)
    }


    inner class EmojiVisitor : MarkwonVisitor.NodeVisitor<EmojiNode> {

        override fun visit(visitor: MarkwonVisitor, node: EmojiNode) {
            // A known emoji is appended as its text; otherwise an image node is visited so the
            // image plugin draws it; a node with neither writes nothing.
            node.emoji?.emoji?.let { visitor.builder().append(it) }
                ?: node.imageUrl?.let { visitor.visit(node.toImage()) }

            // A node that is the sole child of its parent scores +1, and any node with siblings
            // scores -1; computeEmojiOnly reads the total.
            if (node.next == null && node.previous == null) emojiCount++ else emojiCount--
        }

    }

    inner class EmojiDelimiterProcessor : InlineProcessor() {

        /**
         * The alias is one or more word characters or hyphens between colons.
         */
        private val emojiPattern = Pattern.compile(":([\\w-]+):")

        override fun specialCharacter(): Char {
            return ':'
        }

        override fun parse(): Node? {
            val startIndex = index
            // match may find the pattern further along and still move index past it, so the
            // consumed length is compared with the match length.
            val emojiStr = match(emojiPattern)
            val endIndex = index
            // Example: at the first colon of "a: b :x:", match finds ":x:" after consuming 7
            // characters against its 3, so index goes back to one past the colon and no node is
            // made.
            return when {
                emojiStr == null ->
                    null
                (endIndex - startIndex) > emojiStr.length -> {
                    // the match did not start at the current position
                    index = startIndex + 1
                    null
                }
                else -> {
                    val alias = emojiStr.substring(1, emojiStr.length - 1)
                    if (EmojiUtils.hasAlias(alias)) {
                        EmojiNode(alias)
                    } else {
                        // Unknown aliases still become a node, shown as a fixed image with the
                        // description "logo".
                        EmojiNode("https://cdn.example/v2/assets/images/logo.svg", "logo")
                    }
                }
            }
        }
    }

    class DensityImageSizeResolver : ImageSizeResolverDef() {

        @Suppress("JoinDeclarationAndAssignment")
        val density: Float
            get() {
                return densityLazy.value
            }
        /**
         * Density is read from the system display metrics once, on first use, without locking.
         */
        private val densityLazy: Lazy<Float> = lazy(LazyThreadSafetyMode.NONE) { readDensity() }

        private fun readDensity(): Float = Resources.getSystem().displayMetrics.density

        override fun resolveImageSize(drawable: AsyncDrawable): Rect {
            // Every image becomes a square of 22 dp: at density 2.0 that is 44 by 44 pixels.
            val imageSize = (22 * density).toInt()
            return Rect(0, 0, imageSize, imageSize)
        }
    }


    companion object {
        /**
         * Removes every span of each given class across the whole text.
         */
        fun Spannable.removeSpans(vararg kClass: Class<*>) {
            for (curKClass in kClass) {
                val spans = getSpans(0, this.length, curKClass)

                for (span: Any in spans) {
                    removeSpan(span)
                }
            }
        }
    }

    interface Listener
}
