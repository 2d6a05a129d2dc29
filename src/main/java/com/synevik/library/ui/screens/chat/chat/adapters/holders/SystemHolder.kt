/*
 * Shows a system message as plain text tinted with the theme's system-message color. Each bind
 * reinstalls the link handlers, picks the text and reapplies the color, so a recycled row keeps
 * none of its old state. Link taps and long taps go to the MessagesListener with only the link,
 * without broadcast type or id.
 */
package com.synevik.library.ui.screens.chat.chat.adapters.holders

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.synevik.library.R
import com.synevik.library.ui.models.messages.MessageModel
import com.synevik.library.ui.models.messages.MessagePart
import com.synevik.library.ui.screens.chat.chat.adapters.MessagesListener
import com.synevik.library.utils.extensions.setLinkClickListeners
import com.synevik.library.utils.theme_controller.ThemeController
import com.synevik.library.utils.uri.Link

internal class SystemHolder(
    view: View,
    private val themeController: ThemeController,
    private val listener: MessagesListener
) : RecyclerView.ViewHolder(view) {

    private val textView = view.findViewById<TextView>(R.id.hc_date_text)

    fun bind(message: MessageModel) {
        // Installed on every bind, and both handlers forward to the same listener for whichever
        // message is shown.
        textView.setLinkClickListeners(
            { onLinkClick(it) },
            { onLinkLongClick(it) }
        )
        // Uses the value of the first part when that part is a System part. If the part list is
        // empty or starts with another part type, the message's own text is used.
        val value = (message.messageParts.firstOrNull() as? MessagePart.System)
            ?.value
            ?: message.text
        textView.text = value
        applyTextColor()
    }

    private fun applyTextColor() {
        textView.setTextColor(themeController.getColor("chatArea.systemMessageColor"))
    }

    /**
     * Unlike the content holder, forwards only the link, without broadcast details.
     */
    private fun onLinkLongClick(it: Link) {
        listener.onLinkLongClicked(it)
    }

    private fun onLinkClick(link: Link) {
        listener.onLinkClicked(link)
    }
}
