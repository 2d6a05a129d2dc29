/*
 * Renders a plain text message part in one TextView whose colors follow the theme. Taps and long
 * presses on links inside the text are reported to the message listener.
 */
package com.synevik.library.utils.views.messages

import android.annotation.SuppressLint
import android.content.Context
import android.widget.FrameLayout
import android.widget.TextView
import com.synevik.library.R
import com.synevik.library.utils.extensions.loadFont
import com.synevik.library.utils.extensions.setLinkClickListeners
import com.synevik.library.utils.extensions.withAlphaFraction
import com.synevik.library.utils.theme_controller.ThemeController

/**
 * Only a (Context, listener) constructor exists, so the lint check for the standard inflation
 * constructor is silenced; this view can only be created in code.
 */
@SuppressLint("ViewConstructor")
internal class HcTextPartView(
    context: Context,
    private val listener: HcMessageView.Listener?
) : FrameLayout(context), ThemeController.Listener {

    private var author = false
    private var isPrivate = false
    /**
     * Set by the link long-press callback, so callers can tell whether a long press on the text
     * already landed on a link.
     */
    var wasLongPressRegisteredOnLink = false

    val textView: TextView

    init {
        inflate(context, R.layout.layout_hc_part_text, this)

        textView = findViewById(R.id.hc_text_group_chat_message)

        initTextView()
    }

    fun setAuthor(author: Boolean) {
        this.author = author
    }

    fun setPrivate(isPrivate: Boolean) {
        this.isPrivate = isPrivate
    }

    override fun colorizeViews(themeController: ThemeController) {
        val theme = themeController.getMessageTheme(author, isPrivate)

        textView.apply {
            setTextColor(theme.textColor)
            setLinkTextColor(theme.linkColor)
            // The selection highlight reuses the link color at half its alpha.
            highlightColor = theme.linkColor.withAlphaFraction(0.5f)
        }
    }

    /**
     * Click and long-click listeners are forwarded to the inner TextView rather than set on this
     * frame.
     */
    override fun setOnClickListener(l: OnClickListener?) {
        textView.setOnClickListener(l)
    }

    override fun setOnLongClickListener(l: OnLongClickListener?) {
        textView.setOnLongClickListener(l)
    }

    private fun initTextView() {
        textView.apply {
            typeface = context.loadFont(R.font.hc_font_regular)

            // The third callback records the long-press-on-link state into
            // wasLongPressRegisteredOnLink.
            setLinkClickListeners(
                { listener?.onLinkClick(it) },
                { listener?.onLinkLongClick(it) },
                { wasLongPressRegisteredOnLink = it }
            )
        }
    }

}
