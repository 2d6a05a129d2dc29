/*
 * Drives a RecyclerView for a pre-chat form, where each row's type value picks both the layout to
 * inflate and the holder that binds it. setItems wraps the caller's rows between a title row and a
 * submit-button row, so every list position the decoration callbacks receive indexes into that
 * wrapped list. Small updates go through notifyItemChanged with a Payload, and the payload-aware
 * onBindViewHolder sends them straight to the matching holder instead of doing a full bind.
 * Holders get the theme only when they are constructed, and the adapter also supplies per-row
 * margins to a MarginItemDecoration based on row type.
 */
package com.synevik.library.ui.screens.chat.additional_views.pre_chat_form.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.synevik.library.R
import com.synevik.library.core.options.theme.HCTheme
import com.synevik.library.repository.models.mappers.messages.utils.TextParsingTools
import com.synevik.library.ui.screens.chat.additional_views.pre_chat_form.adapters.holders.ButtonHolder
import com.synevik.library.ui.screens.chat.additional_views.pre_chat_form.adapters.holders.GdprCheckBoxHolder
import com.synevik.library.ui.screens.chat.additional_views.pre_chat_form.adapters.holders.InputHolder
import com.synevik.library.ui.screens.chat.additional_views.pre_chat_form.adapters.holders.PickerHolder
import com.synevik.library.ui.screens.chat.additional_views.pre_chat_form.adapters.holders.TitleHolder
import com.synevik.library.ui.screens.chat.additional_views.pre_chat_form.models.PreChatItem
import com.synevik.library.utils.extensions.dpToPx
import com.synevik.library.utils.uri.Link
import com.synevik.library.utils.views.divider.MarginItemDecoration

internal class PreChatFormAdapter(
    private val context: Context,
    private val textParsingTools: TextParsingTools,
    private val listener: Listener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), MarginItemDecoration.Listener {
    /**
     * Once setItems has run, this holds a TITLE row first and a BUTTON row last, with the caller's
     * rows in between.
     */
    private val items = mutableListOf<PreChatItem>()
    /**
     * This default theme is used for holders created before setTheme is called.
     */
    private var theme: HCTheme = HCTheme.Builder(HCTheme.Type.DEFAULT).build()

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        return items[position].type.value
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        // The holder's view type always matches item.type, because getItemViewType returns
        // item.type.value.
        val type = PreChatItem.Type.fromValue(holder.itemViewType)

        when (type) {
            PreChatItem.Type.TITLE -> (holder as TitleHolder).bind(textParsingTools, listener)
            PreChatItem.Type.INPUT -> (holder as InputHolder).bind(
                item = item,
                isLast = position == items.indexOfLast { it.type == PreChatItem.Type.INPUT },
                listener = listener
            )
            PreChatItem.Type.BUTTON -> (holder as ButtonHolder).bind(listener)
            PreChatItem.Type.DEPARTMENT_PICKER -> (holder as PickerHolder).bind(item, listener)
            PreChatItem.Type.GDPR_CHECKBOX -> (holder as GdprCheckBoxHolder).bind(item, listener)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val type = PreChatItem.Type.fromValue(viewType)

        return when (type) {
            PreChatItem.Type.TITLE -> {
                val view =
                    inflater.inflate(R.layout.layout_hc_pre_chat_welcome_message, parent, false)
                TitleHolder(itemView = view, theme = theme)
            }
            PreChatItem.Type.INPUT -> {
                val view = inflater.inflate(R.layout.layout_hc_pre_chat_input, parent, false)
                InputHolder(itemView = view, theme = theme)
            }
            PreChatItem.Type.BUTTON -> {
                val view = inflater.inflate(R.layout.layout_hc_pre_chat_button, parent, false)
                ButtonHolder(itemView = view, theme = theme)
            }
            PreChatItem.Type.DEPARTMENT_PICKER -> {
                val view = inflater.inflate(R.layout.layout_hc_pre_chat_picker, parent, false)
                PickerHolder(itemView = view, theme = theme)
            }
            PreChatItem.Type.GDPR_CHECKBOX -> {
                val view = inflater.inflate(R.layout.layout_hc_pre_chat_checkbox, parent, false)
                GdprCheckBoxHolder(itemView = view, theme = theme)
            }
        }
    }

    @Synchronized
    fun setDepartmentLoading(loading: Boolean) {
        // The payload carries only loading, so the payload bind calls setLoading on the picker
        // holder and leaves its department name alone.
        val item = items.find { it.type == PreChatItem.Type.DEPARTMENT_PICKER } ?: return
        val index = items.indexOf(item)

        if (index == -1) return

        notifyItemChanged(index, Payload(loading = loading))
    }

    /**
     * The title and button rows are always added, so an empty data list still shows two rows.
     */
    fun setItems(data: List<PreChatItem>) {
        items.clear()
        items.add(PreChatItem(PreChatItem.Type.TITLE))
        items.addAll(data)
        items.add(PreChatItem(PreChatItem.Type.BUTTON))

        // This does a full rebind, which goes through the two-argument onBindViewHolder.
        notifyDataSetChanged()
    }

    fun setTheme(theme: HCTheme) {
        this.theme = theme
        // Holders that already exist and are rebound here keep the theme they were created with;
        // only newly created holders pick up the new theme.
        notifyDataSetChanged()
    }

    fun resetGdprCheckbox() {
        val index = items.indexOfFirst { it.type == PreChatItem.Type.GDPR_CHECKBOX }

        if (index < 0) return

        // An empty Payload is enough: any payload makes the GDPR holder call resetColor.
        notifyItemChanged(index, Payload())
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        // An empty payload list means a full bind, and super passes that to the two-argument
        // onBindViewHolder. Holder types not checked below do nothing on a payload bind.
        if (payloads.isNotEmpty()) {
            if (holder is GdprCheckBoxHolder) {
                holder.resetColor()
            }
            if (holder is PickerHolder) {
                // Only the first payload is read. A department name takes priority over loading,
                // and a Payload with both fields null changes nothing on the picker.
                val payload = payloads.first() as Payload
                val departmentName = payload.departmentName
                val loading = payload.loading

                if (departmentName != null) {
                    holder.setDepartment(departmentName)
                } else if (loading != null) {
                    holder.setLoading(loading)
                }
            }
        } else {
            super.onBindViewHolder(holder, position, payloads)
        }
    }

    fun setDepartment(departmentId: Int, departmentName: String) {
        val index = items.indexOfFirst { it.type == PreChatItem.Type.DEPARTMENT_PICKER }

        if (index < 0) return

        // Only departmentName is read by the payload bind, where it goes to holder.setDepartment.
        notifyItemChanged(index, Payload(departmentId, departmentName))
    }

    override fun getBottomMargin(position: Int): Int {
        // Unlike getSpacing and getInset, this value is returned without dpToPx conversion: 22 for
        // the title row and 0 for every other row.
        return when (items[position].type) {
            PreChatItem.Type.TITLE -> 22
            else -> 0
        }
    }

    override fun getSpacing(position: Int): Int {
        // Values are in dp and converted to pixels: 10 for the title, 14 for the button and 18 for
        // all other rows.
        return context.dpToPx(
            when (items[position].type) {
                PreChatItem.Type.TITLE -> 10
                PreChatItem.Type.BUTTON -> 14
                else -> 18
            }
        )
    }

    override fun getInset(position: Int): Int {
        return context.dpToPx(
            when (items[position].type) {
                PreChatItem.Type.TITLE, PreChatItem.Type.INPUT, PreChatItem.Type.DEPARTMENT_PICKER, PreChatItem.Type.GDPR_CHECKBOX -> 10
                PreChatItem.Type.BUTTON -> 18
            }
        )
    }

    /**
     * These are the callbacks the holders fire; the adapter only passes this object through to
     * them in bind.
     */
    interface Listener {
        fun onValueChanged(key: String, value: String)
        fun onLinkClick(link: Link)
        fun onFieldTypeSelected(fieldType: PreChatItem.FieldType)
        fun onLinkSelected(link: Link)
        fun onCheckboxChanged(item: PreChatItem, selected: Boolean)
        fun onSubmitClick()
    }

    /**
     * A null field means "no change", and which field is set decides which picker holder method
     * runs.
     */
    class Payload(
        private val departmentId: Int = -1,
        val departmentName: String? = null,
        val loading: Boolean? = null
    )
}
