/*
 * Binds a pre-chat picker row that shows a hint or a chosen value and, on tap, asks the listener
 * to open the selector for the item's field type. The adapter later writes the chosen department
 * name into the label with setDepartment. It can also swap the arrow indicator for a progress
 * indicator with setLoading.
 */
package com.synevik.library.ui.screens.chat.additional_views.pre_chat_form.adapters.holders

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.synevik.library.core.options.theme.HCTheme
import com.synevik.library.databinding.LayoutHcPreChatPickerBinding
import com.synevik.library.ui.screens.chat.additional_views.pre_chat_form.adapters.PreChatFormAdapter
import com.synevik.library.ui.screens.chat.additional_views.pre_chat_form.models.PreChatItem

internal class PickerHolder(itemView: View, private val theme: HCTheme) : RecyclerView.ViewHolder(itemView) {

    private val binding = LayoutHcPreChatPickerBinding.bind(itemView)

    fun bind(item: PreChatItem, listener: PreChatFormAdapter.Listener) {
        val preChatTheme = theme.preChatTheme
        // A hint resource wins over the plain hint. If hintResId is null, item.hint is used, and
        // that may itself be null.
        val hintText = item.hintResId?.let { binding.root.context.getString(it) } ?: item.hint
        binding.label.apply {
            // The hint goes in as the label's text, not as an Android hint, so setDepartment
            // overwrites it.
            text = hintText
            setTextColor(preChatTheme.inputFieldTextColor)
            setBackgroundResource(preChatTheme.inputFieldBackgroundDrawableRes)
            setHintTextColor(preChatTheme.inputFieldTextHintColor)
            setOnClickListener { onPickerClick(listener, item, it) }
        }

        binding.pickerIndicator.setColorFilter(
            PorterDuffColorFilter(preChatTheme.inputFieldTextColor, PorterDuff.Mode.SRC_IN)
        )
        binding.progressIndicator.setIndicatorColor(preChatTheme.inputFieldTextHintColor)
    }

    private fun onPickerClick(
        listener: PreChatFormAdapter.Listener,
        item: PreChatItem,
        view: View?
    ) {
        // Items without a field type ignore taps.
        item.fieldType?.let { listener.onFieldTypeSelected(it) }
    }

    fun setDepartment(departmentName: String?) {
        with(binding) {
            // A null name clears the label, and the earlier hint text is not restored.
            label.text = departmentName
        }
    }

    fun setLoading(isLoading: Boolean) {
        with(binding) {
            // Exactly one of the two indicators is visible at a time.
            progressIndicator.visibility = if (isLoading) View.VISIBLE else View.GONE
            pickerIndicator.visibility = if (isLoading) View.GONE else View.VISIBLE
        }
    }
}
