/*
 * Binds one text field of the pre-chat form. Hint, input type, IME action, colors and the required
 * mark come from the item and the theme. Each edit reports the item's key and current text to the
 * adapter's listener. The holder keeps the watcher it added, so a rebind to another item can
 * detach it first.
 */
package com.synevik.library.ui.screens.chat.additional_views.pre_chat_form.adapters.holders

import android.text.InputType
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.core.view.isVisible
import androidx.core.widget.doAfterTextChanged
import androidx.recyclerview.widget.RecyclerView
import com.synevik.library.core.options.theme.HCTheme
import com.synevik.library.databinding.LayoutHcPreChatInputBinding
import com.synevik.library.ui.screens.chat.additional_views.pre_chat_form.adapters.PreChatFormAdapter
import com.synevik.library.ui.screens.chat.additional_views.pre_chat_form.models.PreChatItem

internal class InputHolder(itemView: View, private val theme: HCTheme) : RecyclerView.ViewHolder(itemView) {

    private val binding = LayoutHcPreChatInputBinding.bind(itemView)
    private var watcher: TextWatcher? = null

    fun bind(item: PreChatItem, isLast: Boolean, listener: PreChatFormAdapter.Listener) {
        val preChatTheme = theme.preChatTheme
        binding.input.apply {
            // The watcher of an earlier bind would still report under that item's key.
            removeTextChangedListener(watcher)
            // A string resource id takes priority over the plain hint text.
            hint = item.hintResId?.let { context.getString(it) } ?: item.hint
            inputType = item.inputType ?: InputType.TYPE_CLASS_TEXT
            // The last field shows Done and every other field shows Next, so the keyboard steps
            // through the form.
            imeOptions = if (isLast) EditorInfo.IME_ACTION_DONE else EditorInfo.IME_ACTION_NEXT
            setTextColor(preChatTheme.inputFieldTextColor)
            setHintTextColor(preChatTheme.inputFieldTextHintColor)
            setBackgroundResource(preChatTheme.inputFieldBackgroundDrawableRes)
            // A null Editable is reported as empty text.
            watcher = doAfterTextChanged { listener.onValueChanged(item.key, it?.toString().orEmpty()) }
        }
        binding.requiredIndicator.apply {
            isVisible = item.isRequired
            setTextColor(preChatTheme.inputFieldTextHintColor)
        }
    }
}
