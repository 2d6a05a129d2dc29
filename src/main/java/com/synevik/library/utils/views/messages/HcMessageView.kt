/*
 * Renders a message as a vertical stack of child views, one per supported MessagePart, and
 * forwards user actions from those children to an outside Listener. setParts clears the previous
 * content, copies the parts, then builds each child in order through a per-type add method that
 * applies author, privacy, theme and long-click handling. colorizeViews only stores the
 * ThemeController, so it must be called before setParts for the new children to be themed; author,
 * isPrivate and textListener are likewise read when children are built. Article, file and image
 * children report back through the shared InnerListener, and block quotes nest another
 * HcMessageView.
 */
package com.synevik.library.utils.views.messages

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import androidx.annotation.ColorInt
import com.gapps.library.api.models.video.VideoPreviewModel
import com.synevik.library.R
import com.synevik.library.repository.remote.messages.model.KbOutModel
import com.synevik.library.ui.models.messages.MessageModel
import com.synevik.library.ui.models.messages.MessagePart
import com.synevik.library.utils.extensions.dpToPx
import com.synevik.library.utils.theme_controller.ThemeController
import com.synevik.library.utils.uri.Link
import com.synevik.library.utils.uri.SUri
import top.defaults.drawabletoolbox.DrawableBuilder

/**
 * Property initializers and the init block run in declaration order, so textSize and emojiTextSize
 * hold 0f until initAttributes replaces them with the resource or styled values.
 */
class HcMessageView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null, defStyle: Int = 0,
    defStyleRes: Int = 0
) : LinearLayout(context, attributeSet, defStyle, defStyleRes), ThemeController.Listener {

    companion object

    /**
     * Copy of the parts last passed to setParts; it is filled before any child view is built, so
     * checks made while adding a part see the whole message.
     */
    private val parts = arrayListOf<MessagePart>()

    /**
     * One instance is shared by every article, file and image child that receives it.
     */
    private val innerListener = createInnerListener()

    private fun createInnerListener() = object : InnerListener {

        override fun onChildDismissed(
            view: View,
            canceledByUser: Boolean
        ) {
            // When more than one child remains, the dismissed one is simply removed; dismissing
            // the last child instead reports the whole message as canceled and leaves that child
            // in place.
            if (childCount > 1) {
                removeView(view)
            } else {
                textListener?.onMessageCanceled(canceledByUser)
            }
        }

        override fun loadArticleInto(
            articleId: Int,
            partView: HcArticlePartView
        ) {
            // The article is fetched through the outer listener by id and handed to the same part
            // view when the callback fires; with no textListener set, nothing is requested.
            textListener?.requestArticle(articleId) { article ->
                partView.setArticle(article)
            }
        }

        override fun onArticleSelected(article: MessageModel.Article?) {
            // Null selections are dropped without notifying the listener.
            if (article != null) {
                textListener?.onArticleClick(article)
            }
        }

    }

    /**
     * Text, emoji, video, story and quote children receive this value when they are built, while
     * the click lambdas in this class read it on each event; set it before setParts so both agree.
     */
    var textListener: Listener? = null

    /**
     * Pixel size applied to text parts and passed to video parts; emojiTextSize is used only for
     * emoji parts.
     */
    private var textSize = 0f
    private var emojiTextSize = 0f

    // True when every part (if any) is a text part
    private fun hasNoTextParts() = parts.any { it !is MessagePart.Text }.not()

    /**
     * True only for exactly one part that is an emoji, e.g. [Emoji] gives true while [Emoji, Text]
     * or an empty message gives false.
     */
    fun isSingleEmoji() = parts.size == 1 && parts.first() is MessagePart.Emoji

    private var defaultTextSize = 0

    private var defaultEmojiTextSize = 0

    /**
     * author and isPrivate are copied into children when they are built; changing them later does
     * not restyle existing children.
     */
    var author = false

    var isPrivate = false

    init {
        val params =
            LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)

        orientation = VERTICAL

        layoutParams = params

        // A transparent 12dp square drawn only between children, giving a fixed gap between parts
        // and none before the first or after the last.
        dividerDrawable = createDividerDrawable()
        showDividers = SHOW_DIVIDER_MIDDLE

        setPadding(
            resources.getDimensionPixelSize(R.dimen.hc_large_text_space),
            resources.getDimensionPixelSize(R.dimen.hc_large_text_space),
            resources.getDimensionPixelSize(R.dimen.hc_large_text_space),
            resources.getDimensionPixelSize(R.dimen.hc_large_text_space)
        )

        initAttributes(context, attributeSet)
    }

    /**
     * Set only by colorizeViews; while null, children are built without theming.
     */
    private var themeController: ThemeController? = null

    override fun colorizeViews(themeController: ThemeController) {
        this.themeController = themeController
    }

    private fun createDividerDrawable(): Drawable {
        return DrawableBuilder()
            .size(context.dpToPx(12))
            .rectangle()
            .solidColor(0)
            .build()
    }

    private fun initAttributes(context: Context?, attrs: AttributeSet?) {
        context ?: return

        defaultTextSize = resources.getDimensionPixelSize(R.dimen.hc_messages_text_size)
        defaultEmojiTextSize = resources.getDimensionPixelSize(R.dimen.hc_emoji_text_size)

        textSize = defaultTextSize.toFloat()
        emojiTextSize = defaultEmojiTextSize.toFloat()

        // Without an AttributeSet the resource defaults above remain; the TypedArray is recycled
        // in finally even if reading throws.
        attrs?.let {
            val attr = context.theme.obtainStyledAttributes(it, R.styleable.HCMessageView, 0, 0)

            try {
                readStyledAttributes(attr)
            } finally {
                attr.recycle()
            }
        }

        // A long press on the message itself reports null instead of a specific part and consumes
        // the event.
        setOnLongClickListener {
            textListener?.onPartLongClick(null)
            return@setOnLongClickListener true
        }
    }

    private fun readStyledAttributes(typedArray: TypedArray) {
        // Each falls back to its resource default when the attribute is absent, so XML can
        // override the text and emoji sizes separately.
        textSize = typedArray.getDimensionPixelSize(
            R.styleable.HCMessageView_android_textSize,
            defaultTextSize
        ).toFloat()

        emojiTextSize = typedArray.getDimensionPixelSize(
            R.styleable.HCMessageView_hc_emojiTextSize,
            defaultEmojiTextSize
        ).toFloat()

        // The font family is read but not applied
        typedArray.getResourceId(R.styleable.HCMessageView_android_fontFamily, 0)
    }

    fun setParts(parts: List<MessagePart>?, cid: String) {
        // Old parts and child views are dropped first, so null or empty input leaves the view
        // empty rather than showing stale content.
        this.parts.clear()
        removeAllViews()
        if (parts.isNullOrEmpty()) {
            return
        }

        this.parts.addAll(parts)

        // Children are added in list order, so the vertical stack matches the part order; part
        // types not listed are skipped without a view.
        parts.forEach { part ->

            when (part) {
                is MessagePart.Article -> addArticle(part)
                is MessagePart.File -> addFile(part, cid)
                is MessagePart.Image -> addImage(part, cid)
                is MessagePart.Video -> addVideo(part)
                is MessagePart.Location -> addLocation(part)
                is MessagePart.Text -> addText(part)
                is MessagePart.Emoji -> addEmoji(part)
                is MessagePart.BlockQuote -> addBlockQuote(part, cid)
                is MessagePart.Code -> addCode(part)
                is MessagePart.Story -> addStory(part)
                else -> {}
            }
        }

    }

    private fun addBlockQuote(item: MessagePart.BlockQuote, cid: String) {
        val quoteItem = HcQuotePartView(context)
        quoteItem.layoutParams = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        )
        quoteItem.author = author
        quoteItem.isPrivate = isPrivate
        quoteItem.textListener = textListener
        // Theme and listener are set before setParts so the nested message view builds its own
        // children with them; null entries in values are removed first.
        themeController?.let { quoteItem.colorizeViews(it) }
        quoteItem.setParts(item.values?.filterNotNull(), cid)
        addView(quoteItem)
        onPartViewAdded(quoteItem)
    }

    private fun addArticle(item: MessagePart.Article) {

        val articleItem = HcArticlePartView(context)

        articleItem.innerListener = innerListener

        articleItem.layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        )

        articleItem.minWidth = articleItem.context.dpToPx(250)

        articleItem.setOnLongClickListener {
            // Reports the article currently loaded in the child if there is one, otherwise the
            // original part from the message.
            val article = articleItem.getArticle()

            textListener?.onPartLongClick(
                if (article != null) {
                    MessagePart.Article(article)
                } else {
                    item
                }
            )

            return@setOnLongClickListener true
        }

        articleItem.setAuthor(author)
        articleItem.setPrivate(isPrivate)

        articleItem.setArticle(item.article)
        themeController?.let { articleItem.colorizeViews(it) }

        addView(articleItem)
        onPartViewAdded(articleItem)
    }

    private fun addStory(item: MessagePart.Story) {
        val storyItem = HcStoryPartView(context)

        storyItem.textListener = textListener

        storyItem.layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        )

        storyItem.minWidth = storyItem.context.dpToPx(250)

        storyItem.setOnLongClickListener {
            // Reads the story view's own listener copy, which was assigned from this view's
            // textListener when the child was built.
            storyItem.textListener?.onPartLongClick(item)

            return@setOnLongClickListener true
        }

        storyItem.setAuthor(author)
        storyItem.setPrivate(isPrivate)

        storyItem.setStory(item.type)

        themeController?.let { storyItem.colorizeViews(it) }

        addView(storyItem)
        onPartViewAdded(storyItem)
    }

    private fun addFile(item: MessagePart.File, cid: String) {
        val fileItem = HcFilePartView(context)

        fileItem.innerListener = innerListener

        fileItem.layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        )

        fileItem.minWidth = fileItem.context.dpToPx(250)

        fileItem.setOnLongClickListener {
            textListener?.onPartLongClick(item)

            return@setOnLongClickListener true
        }

        fileItem.setOnClickListener {
            textListener?.onFileClicked(item)
        }

        fileItem.setAuthor(author)
        fileItem.setPrivate(isPrivate)
        fileItem.showFile(item.file, cid)
        themeController?.let { fileItem.colorizeViews(it) }

        addView(fileItem)
        onPartViewAdded(fileItem)
    }

    private fun addText(item: MessagePart.Text) {
        val textItem = HcTextPartView(context, textListener)

        textItem.setOnLongClickListener {
            // When the press landed on a link, no part long click is reported and false is
            // returned so the event is not consumed; otherwise the part is reported and the event
            // consumed.
            if (!textItem.wasLongPressRegisteredOnLink) {
                textListener?.onPartLongClick(item)
            }
            return@setOnLongClickListener textItem.wasLongPressRegisteredOnLink.not()
        }

        textItem.setAuthor(author)
        textItem.setPrivate(isPrivate)
        themeController?.let { textItem.colorizeViews(it) }

        addView(textItem)

        // Runs only when at least one part is not text, e.g. [Text, Image] fixes the width while
        // [Text, Text] keeps the default vertical LinearLayout params of match-parent width and
        // wrap-content height.
        if (hasNoTextParts().not()) {
            val width = context.resources.getDimensionPixelSize(R.dimen.hc_max_message_elements_wight)
            textItem.layoutParams = LayoutParams(width, LayoutParams.WRAP_CONTENT)
        }

        onPartViewAdded(textItem)

        // Size is given in pixels because textSize already holds a pixel dimension.
        textItem.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        textItem.textView.text = item.richValue
    }


    /**
     * Emoji parts reuse the text part view but skip author, privacy and theme setup, drawing in
     * black at emojiTextSize.
     */
    private fun addEmoji(item: MessagePart.Emoji) {
        val textItem = HcTextPartView(context, textListener)
        textItem.setOnLongClickListener {
            if (!textItem.wasLongPressRegisteredOnLink) {
                textListener?.onPartLongClick(item)
            }
            return@setOnLongClickListener textItem.wasLongPressRegisteredOnLink.not()
        }

        addView(textItem)

        onPartViewAdded(textItem)

        textItem.textView.setTextColor(Color.BLACK)
        textItem.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, emojiTextSize)
        textItem.textView.text = item.value
    }


    private fun addCode(item: MessagePart.Code) {
        val codeItem = HcCodePartView(context)

        codeItem.layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        )

        codeItem.setOnLongClickListener {
            textListener?.onPartLongClick(item)

            return@setOnLongClickListener true
        }

        codeItem.setAuthor(author)
        codeItem.setPrivate(isPrivate)
        themeController?.let { codeItem.colorizeViews(it) }

        codeItem.setCode(item.value)

        addView(codeItem)
        onPartViewAdded(codeItem)
    }

    private fun addLocation(item: MessagePart.Location) {
        val itemView = HcLocationPartView(context)

        itemView.layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        )

        itemView.minWidth = itemView.context.dpToPx(250)

        itemView.setOnLongClickListener {
            textListener?.onPartLongClick(item)

            return@setOnLongClickListener true
        }

        itemView.setAuthor(author)
        itemView.setPrivate(isPrivate)
        themeController?.let { itemView.colorizeViews(it) }

        itemView.setLocation(item.location)

        addView(itemView)
        onPartViewAdded(itemView)
    }

    private fun addVideo(item: MessagePart.Video) {
        // The video child gets the URL, text size and listener at construction; the click handler
        // reads its videoPreviewModel at tap time, which may be null.
        val itemView =
            HcVideoPartView(
                context,
                item.url,
                textSize,
                textListener
            )

        itemView.layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        )

        itemView.setOnClickListener {

            textListener?.onVideoPreviewClick(itemView.videoPreviewModel)
        }

        itemView.setOnLongClickListener {
            textListener?.onPartLongClick(item)

            return@setOnLongClickListener true
        }
        themeController?.let { itemView.colorizeViews(it) }

        addView(itemView)
        onPartViewAdded(itemView)
    }

    private fun addImage(item: MessagePart.Image, cid: String) {
        val url = item.url
        val uri = item.uri

        // An image with neither url nor uri produces no child view, though it still counts in
        // parts for isSingleEmoji and hasNoTextParts.
        if (url == null && uri == null) {
            return
        }

        val itemView =
            HcImagePartView(
                context,
                innerListener
            )

        itemView.layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        )

        itemView.setOnClickListener {
            // Passes the child's realUrl, read at click time, together with the part's original
            // uri.
            textListener?.onImageUriClick(itemView.realUrl, uri)
        }

        itemView.setOnLongClickListener {
            textListener?.onPartLongClick(item)

            return@setOnLongClickListener true
        }
        themeController?.let { itemView.colorizeViews(it) }

        itemView.bindImage(uri, url, cid)

        addView(itemView)
        onPartViewAdded(itemView)
    }

    private fun onPartViewAdded(view: View) {
    }

    /**
     * Groups color ints for text, links, code, code background, quote blocks and file text.
     */
    class Theme(
        @ColorInt val textColor: Int,
        @ColorInt val linkColor: Int,
        @ColorInt val codeColor: Int,
        @ColorInt val codeBgColor: Int,
        @ColorInt val quoteBlockColor: Int,
        @ColorInt private val fileTextColor: Int
    )

    /**
     * Callbacks to the host for user actions and data loading; this view calls them through a
     * nullable reference, so an unset listener drops them silently.
     */
    interface Listener {

        fun onLinkClick(link: Link)

        fun onLinkLongClick(link: Link)

        fun onArticleClick(article: MessageModel.Article)

        fun onFileClicked(file: MessagePart.File)

        fun onImageUriClick(imageUrl: String?, uri: SUri?)

        fun onVideoPreviewClick(videoModel: VideoPreviewModel?)

        fun onMessageCanceled(canceledByUser: Boolean)

        /**
         * The callback receives the loaded article; HcMessageView passes it straight to the
         * requesting article view.
         */
        fun requestArticle(articleId: Int, callback: (KbOutModel) -> Unit)

        fun requestUrl(url: String, callback: (Any) -> Unit)

        /**
         * Receives the specific part that was pressed, or null when the press was on the message
         * itself.
         */
        fun onPartLongClick(concreteContent: MessagePart?)

    }

    /**
     * Channel from child part views back to this view, which decides on removal, cancellation and
     * article loading.
     */
    interface InnerListener {

        fun onChildDismissed(view: View, canceledByUser: Boolean)

        fun onArticleSelected(article: MessageModel.Article?)

        fun loadArticleInto(articleId: Int, partView: HcArticlePartView)

    }

}
