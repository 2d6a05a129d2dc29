/*
 * Draws a location tile in a message with a fixed place icon and a title, colouring itself from
 * the theme using the author and private flags. setAuthor and setPrivate only store their flags,
 * so colorizeViews has to run after them for a change to show. Click and long-click listeners set
 * on this view go to the inner container, and the remove button is made visible only when a remove
 * listener is set.
 */
package com.synevik.library.utils.views.messages

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.synevik.library.R
import com.synevik.library.databinding.LayoutHcLocationBinding
import com.synevik.library.ui.models.messages.MessageModel
import com.synevik.library.utils.theme_controller.ThemeController

internal class HcLocationPartView(
    context: Context,
    attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs), ThemeController.Listener, ProgressListener {

    private var author: Boolean = false
    private var isPrivate: Boolean = false

    private var location: MessageModel.Location? = null

    private val binding = LayoutHcLocationBinding.inflate(
        LayoutInflater.from(context),
        this,
        true
    )

    init {
        setupViews()
    }

    private fun setupViews() {
        binding.iconContainer.setImageResource(R.drawable.ic_hc_place)
        // Empty listener keeps the container clickable
        binding.container.setOnClickListener { }
    }

    override fun colorizeViews(themeController: ThemeController) {
        // The file text colour depends on both flags and is applied to the title.
        val fileColor = themeController.getFileTextColor(author, isPrivate)

        // The icon container receives the author flag before it colours itself, so both use the
        // same side.
        binding.iconContainer.apply {
            isAuthor = author
            colorizeViews(themeController)
        }
        binding.locationTitle.setTextColor(fileColor)

        binding.container.background = themeController.getBubbleDrawable(author, isPrivate)
    }

    fun setAuthor(author: Boolean) {
        this.author = author
    }

    /**
     * Only the icon's loading state changes here. Unlike the image part, visibility is left as it
     * is.
     */
    override fun setLoading(loading: Boolean) {
        binding.iconContainer.isLoading = loading
    }

    fun setLocation(location: MessageModel.Location) {
        this.location = location
    }

    /**
     * Redirecting to the container replaces the empty listener from setupViews.
     */
    override fun setOnClickListener(l: OnClickListener?) {
        binding.container.setOnClickListener(l)
    }

    override fun setOnLongClickListener(l: OnLongClickListener?) {
        binding.container.setOnLongClickListener(l)
    }

    /**
     * The action receives this part view, not the button.
     */
    fun setOnRemoveListener(action: (View) -> Unit) {
        binding.removeButton.apply {
            visibility = View.VISIBLE
            setOnClickListener {
                action(this@HcLocationPartView)
            }
        }
    }

    fun setPrivate(private: Boolean) {
        this.isPrivate = private
    }
}
