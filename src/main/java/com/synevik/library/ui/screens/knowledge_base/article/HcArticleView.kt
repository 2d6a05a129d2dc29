/*
 * Renders one knowledge-base article inside a scroll container. bindArticle fills the title,
 * description, author block, translation notice and rating, then passes the content to the
 * embedded web view. setIsLoading hides the container while no article is bound, and the web
 * view's load-finished callback fades it in. Scroll events on the container, registered by
 * attachScrollListener, become a clamped progress value that resizes the progress bar and goes to
 * the listener, but only while the placeholder is not loading. Colors computed in colorizeViews
 * are kept in fields so later binds reuse them.
 */
package com.synevik.library.ui.screens.knowledge_base.article

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.graphics.ColorUtils
import androidx.core.view.children
import androidx.core.view.isVisible
import com.synevik.library.R
import com.synevik.library.databinding.LayoutHckbArticleBinding
import com.synevik.library.ui.models.chat.HcUserModel
import com.synevik.library.ui.models.knowledge_base.KbArticle
import com.synevik.library.ui.models.knowledge_base.KbConfigData
import com.synevik.library.utils.constants.resolveImageUrl
import com.synevik.library.utils.extensions.formatString
import com.synevik.library.utils.extensions.getContrastTextColorFromLuminance
import com.synevik.library.utils.extensions.loadFont
import com.synevik.library.utils.extensions.setAllPadding
import com.synevik.library.utils.extensions.bindUrl
import com.synevik.library.utils.extensions.toInitials
import com.synevik.library.utils.theme_controller.ThemeController

internal class HcArticleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : ConstraintLayout(context, attrs),
    ThemeController.Listener,
    ViewTreeObserver.OnScrollChangedListener {

    /**
     * Inflated with attachToParent true, so the layout's children are added directly to this
     * ConstraintLayout.
     */
    private val binding: LayoutHckbArticleBinding =
        LayoutHckbArticleBinding.inflate(LayoutInflater.from(context), this, true)

    private var listener: Listener? = null

    private var article: KbArticle? = null

    /**
     * Avatar background used when the theme gives no placeholder color and the author's
     * avatarColor is 0; colorizeViews may replace it.
     */
    private var avatarPlaceholderColor: Int = Color.rgb(65, 132, 243)
    /**
     * Replaced in colorizeViews by a contrast color; bindArticle reads it for the author name
     * span, so the name matches the title only if theming runs before binding.
     */
    private var titleColor: Int = Color.RED

    init {
        setupViews()
    }

    private fun setupViews() = with(binding) {
        setAllPadding(articleContentContainer, articleContentContainer.resources.getDimensionPixelSize(R.dimen.hc_messages_default_padding))
        ratingView.setRatingType(3)
        ratingView.selectedRating = {
            notifyRatingSelected(it)
        }
        webView.setListener(object : ArticleWebView.Listener {
            override fun onImageClicked(url: String) {
                listener?.onImageClicked(url)
            }

            override fun onOffsetChanged(offset: Int) {
                // The web view reports an offset within its own content; adding its top converts
                // it to a container position, e.g. top 400 and offset 250 scroll the container to
                // y=650.
                val viewOffset = webView.top + offset
                scrollContentContainer.scrollTo(0, viewOffset)
                listener?.onOffsetChanged(offset)
            }

            override fun onUrlClicked(url: String) {
                listener?.onUrlClicked(url)
            }

            override fun onLoadFinished() {
                // Fades in from the zero alpha set by setIsLoading(false); because bindArticle has
                // stored a non-null article by now, the following setIsLoading(false) only hides
                // the placeholder and does not reset alpha.
                scrollContentContainer.animate().alpha(1.0f).start()
                scrollContentContainer.visibility = View.VISIBLE
                setIsLoading(false)
                listener?.onLoadFinished()
            }
        })
    }

    /**
     * Gates notifyScrollProgress, so no progress is reported while the placeholder is loading.
     */
    private fun isPlaceholderVisible(): Boolean = binding.placeholder.isLoading

    override fun colorizeViews(themeController: ThemeController) = with(binding) {
        val theme = themeController.theme

        // A theme value wins; when it is null the previous color (default or from an earlier
        // theme) is kept.
        avatarPlaceholderColor = theme.chatArea.avatarTheme?.avatarPlaceholderBackgroundColor
            ?: avatarPlaceholderColor

        titleColor = theme.messageArea.backgroundColor
            .getContrastTextColorFromLuminance()

        // Alpha 130 of 255, roughly half opacity, for the secondary texts below the title.
        val descriptionColor = ColorUtils.setAlphaComponent(titleColor, 130)
        articleTitle.setTextColor(titleColor)
        writtenBy.setTextColor(descriptionColor)
        articleDescription.setTextColor(descriptionColor)
        updatedAt.setTextColor(descriptionColor)

        missingTranslations.colorizeViews(themeController)

        bottomOutline.setBackgroundColor(theme.messageArea.outlineColor)
        ratingOutline.setBackgroundColor(theme.messageArea.outlineColor)
        webView.setTheme(theme)
        progressHorizontal.setBackgroundColor(theme.toolbarArea.backgroundColor)
        placeholder.colorizeViews(themeController)
        ratingView.colorizeViews(themeController)
    }

    /**
     * Scroll callbacks arrive through the container's tree observer; detachScrollListener and
     * releaseWebView remove the registration.
     */
    fun attachScrollListener() = with(binding.scrollContentContainer) {
        viewTreeObserver.addOnScrollChangedListener(this@HcArticleView)
    }

    fun detachScrollListener() = with(binding.scrollContentContainer) {
        viewTreeObserver.removeOnScrollChangedListener(this@HcArticleView)
    }

    // Reports the overall scroll progress and how much of the last content block is visible
    override fun onScrollChanged() = with(binding.scrollContentContainer) {
        val child = getChildAt(0)
        // Worked example: child bottom 3000, viewport height 1000, scrollY 500 gives 500 / 2000 =
        // 0.25; coerceIn keeps overscroll or negative ratios inside 0..1.
        val rawProgress = scrollY.toFloat() / (child.bottom - height).toFloat()
        val scrollProgress = rawProgress.coerceIn(0F, 1F)

        // The hit rect is overwritten by getLocalVisibleRect with the visible part in the last
        // child's own coordinates, so bottom / height is the fraction visible from its top, e.g.
        // 150 of 600 gives 0.25; with no children the method returns without notifying.
        val lastContentVisibilityProgress = (child as ViewGroup).children.lastOrNull()?.let { lastChild ->
            val scrollBounds = Rect()
            getHitRect(scrollBounds)
            // false means no part of the last child is on screen, which reports 0.
            if (lastChild.getLocalVisibleRect(scrollBounds)) {
                scrollBounds.bottom.toFloat() / lastChild.height
            } else {
                0F
            }
        } ?: return@with

        notifyScrollProgress(scrollProgress, lastContentVisibilityProgress)
    }

    /**
     * While loading, the container is hidden only when no article is bound, so an article already
     * shown stays visible; when loading ends with no article, the container becomes visible but
     * transparent until onLoadFinished fades it in.
     */
    fun setIsLoading(isLoading: Boolean) = with(binding) {
        if (isLoading) {
            placeholder.setLoading(true)
            if (article == null) {
                scrollContentContainer.visibility = View.INVISIBLE
            }
        } else {
            scrollContentContainer.apply {
                if (article == null) {
                    visibility = View.VISIBLE
                    alpha = 0F
                }
            }
            placeholder.hidePlaceholder()
        }
    }

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    fun showPlaceholderMessage(@StringRes message: Int) {
        binding.placeholder.showMessageWithRetry(message)
    }

    /**
     * Clearing the web view listener stops its callbacks from reaching this view; the scroll
     * listener is also unregistered.
     */
    fun releaseWebView() {
        binding.webView.apply {
            setListener(null)
            stopLoading()
        }
        detachScrollListener()
    }

    /**
     * The article is stored first so setIsLoading treats the view as having content from here on.
     */
    fun bindArticle(author: HcUserModel?, article: KbArticle, selectedLanguage: String?) = with(binding) {
        this@HcArticleView.article = article
        val context = context ?: return@with

        articleTitle.apply {
            text = article.title
            typeface = loadFont(context, R.font.hc_font_semi_bold)
        }

        articleDescription.apply {
            text = article.description
            typeface = loadFont(context, R.font.hc_font_regular)
            isVisible = !article.description.isNullOrBlank()
        }

        // The notice appears only when the article is untranslated and a language was selected;
        // picks from it reach the listener as a locale string.
        missingTranslations.isVisible =
            !article.isArticleTranslated && selectedLanguage != null

        // The repeated null check lets selectedLanguage be used as a non-null String.
        if (missingTranslations.isVisible && selectedLanguage != null) {
            missingTranslations.setCurrentLanguage(KbConfigData.Language(selectedLanguage))
            missingTranslations.showLanguages(article.translations) {
                notifyLanguageSelected(it)
            }
        }

        if (author == null) {
            authorInfoContainer.isVisible = false
        } else {
            authorInfoContainer.isVisible = true
            writtenBy.apply {
                // The author name is wrapped in a span colored with titleColor, so it stands out
                // from the dimmer surrounding text.
                text = context.formatString(
                    R.string.hckb_written_by,
                    createColoredText(author.getDisplayName(true), titleColor),
                )
                typeface = loadFont(context, R.font.hc_font_semi_bold)
            }

            updatedAt.apply {
                text = context.getString(R.string.hckb_updated_at, article.updatedAt)
                typeface = loadFont(context, R.font.hc_font_regular)
            }

            // An avatarColor of 0 counts as unset and falls back to avatarPlaceholderColor.
            authorAvatar.bindUrl(
                imageUrl = resolveImageUrl(0, author.avatar),
                initialsText = author.name.toInitials(),
                defaultColor = author.avatarColor.takeIf { it != 0 }
                    ?: avatarPlaceholderColor,
            )
        }

        ratingView.apply {
            setCheckedId(article.rating)
        }

        // Loading finishes asynchronously; onLoadFinished then reveals the container.
        webView.loadContent(article.content)
    }

    fun clearArticle() {
        // With the article cleared, the next setIsLoading(true) hides the container again.
        this.article = null
    }

    private fun notifyScrollProgress(scrollProgress: Float, lastContentVisibilityProgress: Float) {
        if (isPlaceholderVisible().not()) {
            listener?.onScrollProgress(scrollProgress, lastContentVisibilityProgress)
            updateProgressBar(scrollProgress)
        }
    }

    private fun updateProgressBar(progress: Float) = with(binding.progressHorizontal) {
        val params = layoutParams as FrameLayout.LayoutParams
        // Width is the parent's width times progress, e.g. 1080 × 0.5 = 540 px; the layout params
        // must be FrameLayout's or the cast fails.
        params.width = ((parent as View).width * progress).toInt()
        layoutParams = params
    }

    private fun notifyLanguageSelected(language: KbConfigData.Language) {
        listener?.onLanguageSelected(language.locale)
    }

    private fun notifyRatingSelected(rating: Int) {
        listener?.onRatingSelected(rating)
    }

    private fun createColoredText(title: String, color: Int): SpannableString {
        return SpannableString(title).apply {
            // The span covers the whole name, from 0 to its length.
            setSpan(ForegroundColorSpan(color), 0, title.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        }
    }

    /**
     * Extends the web view listener, so the host receives the forwarded image, URL, offset and
     * load-finished events plus scroll, language and rating ones.
     */
    interface Listener : ArticleWebView.Listener {
        fun onScrollProgress(scrollProgress: Float, lastContentVisibilityProgress: Float)
        fun onLanguageSelected(locale: String)
        fun onRatingSelected(rating: Int)
    }
}
