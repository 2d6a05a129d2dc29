/*
 * Shows the welcome card at the top of the pre-chat form. The message string resource is parsed as
 * if an agent had sent it, so its markup and links render like a chat message. Link taps and long
 * presses are forwarded to the adapter listener. The holder keeps no state of its own, and each
 * bind reapplies the theme colours, the font and the text.
 */
package com.synevik.library.ui.screens.chat.additional_views.pre_chat_form.adapters.holders

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.synevik.library.R
import com.synevik.library.core.options.theme.HCTheme
import com.synevik.library.databinding.LayoutHcPreChatWelcomeMessageBinding
import com.synevik.library.repository.models.mappers.messages.utils.TextParsingTools
import com.synevik.library.ui.models.messages.MessageModel
import com.synevik.library.ui.screens.chat.additional_views.pre_chat_form.adapters.PreChatFormAdapter
import com.synevik.library.utils.extensions.loadFont
import com.synevik.library.utils.extensions.setLinkClickListeners
import com.synevik.library.utils.uri.Link

internal class TitleHolder(itemView: View, private val theme: HCTheme) : RecyclerView.ViewHolder(itemView) {

    private val binding = LayoutHcPreChatWelcomeMessageBinding.bind(itemView)

    fun bind(textParsingTools: TextParsingTools, listener: PreChatFormAdapter.Listener) {
        val preChatTheme = theme.preChatTheme

        with(binding) {
            container.setCardBackgroundColor(preChatTheme.messageBackgroundColor)

            welcomeMessage.apply {
                typeface = loadFont(context, R.font.hc_font_regular)
                setTextColor(preChatTheme.messageTextColor)
                // Links use the same colour as the body text.
                setLinkTextColor(preChatTheme.messageTextColor)
                text = binding.root.context.getString(R.string.hc_pre_chat_message)
                    .let { textParsingTools.parseText(it, MessageModel.From.AGENT).getRendered() }
                // A tap goes to onLinkClick and a long press to onLinkSelected; both forward the
                // Link unchanged to the adapter listener.
                setLinkClickListeners(
                    clickListener = { onLinkClick(listener, it) },
                    longClickListener = { onLinkSelected(listener, it) },
                    onSelectionChangeListener = { onSelectionChanged(it) }
                )
            }
        }
    }

    private fun onLinkClick(
        listener: PreChatFormAdapter.Listener,
        link: Link
    ) {
        listener.onLinkClick(link)
    }

    private fun onLinkSelected(
        listener: PreChatFormAdapter.Listener,
        link: Link
    ) {
        listener.onLinkSelected(link)
    }

    /**
     * Passed as the selection callback in bind, so a text selection triggers no action from this
     * holder.
     */
    private fun onSelectionChanged(selected: Boolean) {
        // Selection changes need no handling here
    }
}
