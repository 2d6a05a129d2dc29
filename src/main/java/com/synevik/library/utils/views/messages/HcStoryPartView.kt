/*
 * Shows a story attachment as a bubble with a play icon and a fixed title. A tap hands the message
 * listener a video preview built from the story type stored by setStory. The author and private
 * flags must be set before colorizeViews, which reads them to pick the text color, the bubble
 * drawable and the progress icon styling.
 */
package com.synevik.library.utils.views.messages

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.gapps.library.api.models.video.VideoPreviewModel
import com.synevik.library.R
import com.synevik.library.databinding.LayoutHcKbItemBinding
import com.synevik.library.ui.models.messages.MessagePart
import com.synevik.library.utils.theme_controller.ThemeController

internal class HcStoryPartView(
    context: Context,
    attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs), ThemeController.Listener, ProgressListener {

    /**
     * Inflated with attachToRoot true, so the layout's views become children of this view at
     * construction.
     */
    private val binding = LayoutHcKbItemBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * Read at tap time, not when set; it is null until setStory is called.
     */
    var type: MessagePart.Story.Type? = null
        private set
    private var author = false
    private var isPrivate = false
    var textListener: HcMessageView.Listener? = null

    init {
        initViews()
    }

    fun setAuthor(author: Boolean) {
        this.author = author
    }

    fun setPrivate(isPrivate: Boolean) {
        this.isPrivate = isPrivate
    }

    override fun colorizeViews(themeController: ThemeController) {
        val textColor = themeController.getFileTextColor(author, isPrivate)

        // The icon copies both flags before colorizing itself, so it uses the same author and
        // private styling as the bubble it sits in.
        binding.iconProgress.apply {
            isAuthor = author
            // The qualified reference is needed because inside apply a bare isPrivate resolves to
            // the icon's own property.
            isPrivate = this@HcStoryPartView.isPrivate
            colorizeViews(themeController)
        }

        binding.hcArticleTitle.setTextColor(textColor)
        binding.itemLayout.background = themeController.getBubbleDrawable(author, isPrivate)
    }

    override fun setLoading(isLoading: Boolean) {
        binding.iconProgress.isLoading = isLoading
    }

    /**
     * Listeners go to the inner bubble, not this container, so setting one here replaces the
     * preview-opening click installed by initViews.
     */
    override fun setOnClickListener(l: OnClickListener?) {
        binding.itemLayout.setOnClickListener(l)
    }

    override fun setOnLongClickListener(l: OnLongClickListener?) {
        binding.itemLayout.setOnLongClickListener(l)
    }

    /**
     * The remove button is only made visible once a remove action is supplied; the callback
     * receives this whole part view, not the button.
     */
    fun setOnRemoveListener(action: (view: View) -> Unit) {
        binding.remove.apply {
            visibility = View.VISIBLE
            setOnClickListener { action(this@HcStoryPartView) }
        }
    }

    fun setStory(type: MessagePart.Story.Type) {
        this.type = type
    }

    private fun initViews() {
        binding.apply {
            iconProgress.apply {
                setImageResource(R.drawable.ic_hc_play_circle)
                isCancellable = false
            }

            hcArticleTitle.setText(R.string.hc_attachment_story)

            // With no type set, the preview gets an empty url and link and a 0×0 size; for
            // example, a tap right after construction sends url "" and width 0.
            itemLayout.setOnClickListener {
                textListener?.onVideoPreviewClick(
                    VideoPreviewModel
                        .Builder()
                        .setUrl(type?.url ?: "")
                        .setWidth(type?.width ?: 0)
                        .setHeight(type?.height ?: 0)
                        .setLinkToPlay(type?.url ?: "")
                        .build()
                )
            }
        }
    }

}
