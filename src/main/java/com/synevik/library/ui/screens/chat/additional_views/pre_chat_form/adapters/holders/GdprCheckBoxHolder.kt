/*
 * Renders the GDPR consent row of the pre-chat form: a check indicator, plus a label whose link
 * part is clickable and coloured. The holder keeps its own checked flag. A tap on the indicator or
 * the label flips that flag through notifyChecked, which reports the new value to the adapter
 * listener. setChecked changes the state without notifying anyone. tint, resetColor and applyColor
 * recolour both the indicator and the label together.
 */
package com.synevik.library.ui.screens.chat.additional_views.pre_chat_form.adapters.holders

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.synevik.library.R
import com.synevik.library.core.options.theme.HCTheme
import com.synevik.library.databinding.LayoutHcPreChatCheckboxBinding
import com.synevik.library.ui.screens.chat.additional_views.pre_chat_form.adapters.PreChatFormAdapter
import com.synevik.library.ui.screens.chat.additional_views.pre_chat_form.models.PreChatItem
import com.synevik.library.utils.theme_controller.HcColorDelegate
import com.synevik.library.utils.uri.Link

internal class GdprCheckBoxHolder(itemView: View, private val theme: HCTheme) :
    RecyclerView.ViewHolder(itemView) {

    private val binding = LayoutHcPreChatCheckboxBinding.bind(itemView)
    /**
     * The flag lives on the holder, not on the item, so it persists across rebinds of this holder;
     * bind reapplies it at the end.
     */
    private var checked: Boolean = false

    private fun toggle() {
        setChecked(!checked)
    }

    fun bind(item: PreChatItem, listener: PreChatFormAdapter.Listener) {
        val preChatTheme = theme.preChatTheme
        val indicatorColor = preChatTheme.inputFieldTextColor
        binding.indicator.apply {
            setColorFilter(PorterDuffColorFilter(indicatorColor, PorterDuff.Mode.SRC_IN))
            setOnClickListener {
                onCheckClick(this@GdprCheckBoxHolder, listener, item)
            }
        }

        val gdprLinkText = binding.root.context.getString(
            R.string.hc_pre_chat_gdpr_link_text
        )
        // The link text is passed in as a format argument and then found again with indexOf, so
        // the spans below cover exactly that substring of the full sentence.
        val gdpr = binding.root.context.getString(R.string.hc_pre_chat_gdpr, gdprLinkText)

        val spannable = SpannableStringBuilder(gdpr)
        val indexOf = spannable.indexOf(gdprLinkText)

        val linkColor: Int = if (theme.usesCustomMainColor()) {
            theme.mainColor
        } else {
            // A null gdprLinkTextColor falls back to the input text colour, so the link then looks
            // like plain label text.
            theme.preChatTheme.gdprLinkTextColor ?: preChatTheme.inputFieldTextColor
        }

        val clickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                // The item's title is wrapped as the web link. A null title makes the tap a no-op.
                item.title?.let { listener.onLinkClick(Link.Web(it)) }
            }
        }
        // Both spans cover [indexOf, indexOf + length). For example, a 6-character link text found
        // at index 20 covers characters 20 to 25.
        spannable.setSpan(
            clickableSpan,
            indexOf,
            indexOf + gdprLinkText.length,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        spannable.setSpan(
            ForegroundColorSpan(linkColor),
            indexOf,
            indexOf + gdprLinkText.length,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )

        binding.label.apply {
            text = spannable
            setTextColor(preChatTheme.inputFieldTextColor)
            setHintTextColor(preChatTheme.inputFieldTextHintColor)
            // Without LinkMovementMethod, the ClickableSpan would never receive taps.
            movementMethod = LinkMovementMethod.getInstance()
            setOnClickListener {
                onTextClick(
                    holder = this@GdprCheckBoxHolder,
                    listener = listener,
                    item = item,
                    indicatorColor = indicatorColor
                )
            }
        }
        // Syncs the indicator drawable with the stored flag after a rebind.
        setChecked(checked)
    }

    fun tint(color: Int) {
        binding.indicator.apply {
            setColorFilter(PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN))
        }
        binding.label.apply {
            setTextColor(color)
        }
    }

    private fun onCheckClick(
        holder: GdprCheckBoxHolder,
        listener: PreChatFormAdapter.Listener,
        item: PreChatItem
    ) {
        holder.notifyChecked(listener, item)
    }

    private fun onTextClick(
        holder: GdprCheckBoxHolder,
        listener: PreChatFormAdapter.Listener,
        item: PreChatItem,
        indicatorColor: Int
    ) {
        // Toggle only when the tap left no text selection
        if (binding.label.selectionStart == -1 && binding.label.selectionEnd == -1) {
            holder.notifyChecked(listener, item)
            // Only a row that is now checked gets the indicator colour back, which replaces any
            // earlier tint. Unchecking leaves the current tint in place.
            if (checked) {
                holder.applyColor(indicatorColor)
            }
        }
    }

    private fun notifyChecked(listener: PreChatFormAdapter.Listener, item: PreChatItem) {
        // The flag is toggled before notifying, so the listener receives the new value.
        toggle()
        listener.onCheckboxChanged(item, checked)
    }

    /**
     * Updates only the flag and the drawable. The listener is not called, so the adapter can
     * restore state silently.
     */
    fun setChecked(isChecked: Boolean) {
        with(binding) {
            checked = isChecked
            indicator.apply {
                val drawable = if (isChecked) {
                    R.drawable.ic_check_box
                } else {
                    R.drawable.ic_check_box_blank
                }
                setImageResource(drawable)
            }
        }
    }

    fun resetColor() {
        // Tints both views with HcColorDelegate.HIGHLIGHT_COLOR. The input text colour that bind
        // sets comes back only through applyColor or a checked label tap.
        tint(HcColorDelegate.HIGHLIGHT_COLOR)
    }

    fun applyColor(color: Int) {
        tint(color)
    }
}
