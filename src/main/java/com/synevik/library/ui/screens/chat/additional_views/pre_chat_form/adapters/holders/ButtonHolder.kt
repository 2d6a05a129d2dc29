/*
 * Binds the submit button at the end of the pre-chat form list, colouring it from the theme and
 * turning taps into a submit request on the adapter listener. The click listener is set only in
 * bind, so the button does nothing until bind has run.
 */
package com.synevik.library.ui.screens.chat.additional_views.pre_chat_form.adapters.holders

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.recyclerview.widget.RecyclerView
import com.synevik.library.core.options.theme.HCTheme
import com.synevik.library.ui.screens.chat.additional_views.pre_chat_form.adapters.PreChatFormAdapter
import com.synevik.library.utils.extensions.getContrastTextColorFromLuminance

internal class ButtonHolder(itemView: View, private val theme: HCTheme) : RecyclerView.ViewHolder(itemView) {

    fun bind(listener: PreChatFormAdapter.Listener) {
        (itemView as AppCompatButton).apply {

            // With a custom main colour, the existing background drawable is tinted in place with
            // SRC_IN, so it keeps its shape and takes the main colour. Otherwise the theme's
            // selector resource replaces the background.
            if (theme.usesCustomMainColor()) {
                background.current.colorFilter = PorterDuffColorFilter(theme.mainColor, PorterDuff.Mode.SRC_IN)
            } else {
                setBackgroundResource(theme.preChatTheme.buttonContinueBackgroundSelector)
            }

            // The text colour always comes from the main colour's luminance, in both branches
            // above, so the label stays readable against a main-colour fill.
            setTextColor(theme.mainColor.getContrastTextColorFromLuminance())

            setOnClickListener { handleClick(listener, it) }
        }
    }

    private fun handleClick(listener: PreChatFormAdapter.Listener, view: View?) {
        listener.onSubmitClick()
    }
}
