/*
 * Shows a knowledge-base article reference as a bubble with a title and a progress icon. When
 * setArticle receives an article with no title, it shows a loading label and asks innerListener to
 * load the article. The reply is expected through the KbOutModel overload, which fills the stored
 * article and stops the spinner. Colours come from the author and private flags, which take effect
 * only at the next colorizeViews call.
 */
package com.synevik.library.utils.views.messages

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.synevik.library.R
import com.synevik.library.databinding.LayoutHcKbItemBinding
import com.synevik.library.repository.remote.messages.model.KbOutModel
import com.synevik.library.ui.models.messages.MessageModel
import com.synevik.library.utils.theme_controller.ThemeController

class HcArticlePartView constructor(
    context: Context,
    attrs: AttributeSet? = null
) :
    ConstraintLayout(context, attrs),
    ThemeController.Listener,
    ProgressListener {

    var innerListener: HcMessageView.InnerListener? = null

    /**
     * Inflates with attachment to this view, so the layout becomes its child.
     */
    private val binding = LayoutHcKbItemBinding.inflate(LayoutInflater.from(context), this, true)

    private var isPrivate: Boolean = false
    private var author: Boolean = false

    private var article: MessageModel.Article? = null

    init {
        setupViews()
    }

    fun getArticle(): MessageModel.Article? = article

    fun setArticle(article: MessageModel.Article) {
        this.article = article
        if (article.title == null) {
            setLoading(true)
            binding.hcArticleTitle.text =
                context.getString(R.string.hc_loading)
            // Nothing is requested while innerListener is null, so it must be set before this
            // call.
            innerListener?.loadArticleInto(article.articleId, this)
        } else {
            binding.hcArticleTitle.text = article.title
            setLoading(false)
        }
    }

    fun setAuthor(author: Boolean) {
        this.author = author
    }

    fun setPrivate(isPrivate: Boolean) {
        this.isPrivate = isPrivate
    }

    override fun colorizeViews(themeController: ThemeController) {
        themeController.getFileTextColor(
            author,
            isPrivate
        ).let { color ->
            binding.iconProgress.isAuthor = author
            binding.iconProgress.isPrivate = isPrivate
            binding.iconProgress.colorizeViews(themeController)

            binding.hcArticleTitle.setTextColor(color)

            binding.itemLayout.background = themeController.getBubbleDrawable(
                author,
                isPrivate
            )
        }
    }

    override fun setLoading(isLoading: Boolean) {
        binding.iconProgress.isLoading = isLoading
    }

    /**
     * Routes clicks to the bubble. A listener set here replaces the one from setupViews that
     * reports the selected article.
     */
    override fun setOnClickListener(l: OnClickListener?) {
        binding.itemLayout.setOnClickListener(l)
    }

    override fun setOnLongClickListener(l: OnLongClickListener?) {
        binding.itemLayout.setOnLongClickListener(l)
    }

    fun setOnRemoveListener(action: (View) -> Unit) {
        with(binding.remove) {
            // The remove button stays hidden until a remove action is supplied.
            visibility = View.VISIBLE
            setOnClickListener {
                action(this@HcArticlePartView)
            }
        }
    }

    private fun setupViews() {
        binding.iconProgress.setImageResource(R.drawable.ic_drive_file)
        binding.iconProgress.isCancellable = false

        binding.itemLayout.setOnClickListener {
            innerListener?.onArticleSelected(article)
        }
    }

    fun setArticle(article: KbOutModel) {
        // Updates the existing article object in place when there is one, so a model passed to the
        // other setArticle also sees the loaded id, title and url.
        this.article = (this.article ?: MessageModel.Article()).apply {
            articleId = article.id
            title = article.title
            url = article.url
        }
        binding.hcArticleTitle.text = article.title
        setLoading(false)
    }
}
