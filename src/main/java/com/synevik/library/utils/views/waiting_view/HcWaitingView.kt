/*
 * A linear layout that inflates the welcome and waiting layout into itself and recolours it from a
 * theme. Every constructor inflates the binding with attachToParent true, so the inflated views
 * become this layout's children. setTheme then sets the card background, the message text and link
 * colours, and the progress indicator colour.
 */
package com.synevik.library.utils.views.waiting_view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.synevik.library.core.options.theme.HCTheme
import com.synevik.library.databinding.LayoutHcWelcomeViewBinding

class HcWaitingView : LinearLayout {

    private val binding: LayoutHcWelcomeViewBinding

    constructor(context: Context?) : super(context) {
        // getContext() returns the context just passed to super, so inflation uses the same
        // context as the view.
        binding = LayoutHcWelcomeViewBinding.inflate(LayoutInflater.from(getContext()), this, true)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        binding = LayoutHcWelcomeViewBinding.inflate(LayoutInflater.from(getContext()), this, true)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        binding = LayoutHcWelcomeViewBinding.inflate(LayoutInflater.from(getContext()), this, true)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    ) {
        binding = LayoutHcWelcomeViewBinding.inflate(LayoutInflater.from(getContext()), this, true)
    }

    /**
     * Exposes the message view so callers can set its text directly.
     */
    val textView: TextView
        get() = binding.welcomeMessageText

    /**
     * Text and links both take welcomeScreenTextColor, so links are not set apart by colour.
     */
    fun setTheme(theme: HCTheme) {
        with(binding) {
            welcomeCard.setCardBackgroundColor(theme.systemAlerts.welcomeScreenBackgroundColor)
            welcomeMessageText.apply {
                setTextColor(theme.systemAlerts.welcomeScreenTextColor)
                setLinkTextColor(theme.systemAlerts.welcomeScreenTextColor)
            }
            progressWaiting.setIndicatorColor(theme.chatArea.progressViewsColor)
        }
    }

    companion object
}
