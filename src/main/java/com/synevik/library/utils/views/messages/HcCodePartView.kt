/*
 * Shows a code snippet in monospace text whose background and text colour come from the theme for
 * the current author and private flags. The setters only store values, and the colours change at
 * the next colorizeViews call.
 */
package com.synevik.library.utils.views.messages

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.synevik.library.databinding.LayoutHcPartCodeBinding
import com.synevik.library.utils.theme_controller.ThemeController

class HcCodePartView(
    context: Context
) :
    FrameLayout(context),
    ThemeController.Listener {

    private val binding = LayoutHcPartCodeBinding.inflate(LayoutInflater.from(context), this)

    private var author: Boolean = false
    private var isPrivate: Boolean = false

    init {
        setupViews()
    }

    private fun setupViews() {
        binding.text.typeface = Typeface.MONOSPACE
    }

    override fun colorizeViews(themeController: ThemeController) {
        binding.text.run {
            // Background and text colour are both chosen from the same author and private pair, so
            // the two stay matched.
            background =
                themeController.getThemeBackground(author, isPrivate)
            setTextColor(
                themeController.getMessageTheme(
                    author,
                    isPrivate
                ).textColor
            )
        }
    }

    fun setAuthor(author: Boolean) {
        this.author = author
    }

    fun setCode(code: String) {
        binding.text.text = code
    }

    fun setPrivate(isPrivate: Boolean) {
        this.isPrivate = isPrivate
    }
}
