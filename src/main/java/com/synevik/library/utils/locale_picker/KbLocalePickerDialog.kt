package com.synevik.library.utils.locale_picker

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckedTextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.synevik.library.databinding.DialogHcLocalePickerBinding
import com.synevik.library.ui.models.knowledge_base.KbConfigData
import com.synevik.library.utils.theme_controller.ThemeController

/**
 * Lists the knowledge base languages by name with the current one checked. Picking one reports its
 * locale code and closes the dialog; Cancel only closes it. The defaults give the no-argument
 * constructor that the system uses to restore a shown dialog, after a rotation for example.
 */
internal class KbLocalePickerDialog(
    private val themeController: ThemeController? = null,
    private val locales: List<KbConfigData.Language> = emptyList(),
    private val defaultLocaleCode: String = "",
    private val onLocaleSelected: (String) -> Unit = {}
) : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A restored dialog has lost its languages and callback, so it closes; the toolbar item
        // opens a new one.
        if (themeController == null) dismiss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val theme = themeController?.theme ?: return null
        val binding = DialogHcLocalePickerBinding.inflate(inflater, container, false)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        binding.contentCard.setCardBackgroundColor(theme.systemAlerts.backgroundColor)
        binding.titleText.visibility = View.GONE
        binding.list.layoutManager = LinearLayoutManager(inflater.context)
        binding.list.adapter = LocalesAdapter(theme.systemAlerts.messageTextColor)
        binding.cancelBtn.apply {
            setText(android.R.string.cancel)
            setTextColor(theme.systemAlerts.cancelButtonTextColor)
            setOnClickListener { dismiss() }
        }
        return binding.root
    }

    private inner class LocalesAdapter(private val textColor: Int) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun getItemCount() = locales.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(android.R.layout.simple_list_item_single_choice, parent, false)
            return object : RecyclerView.ViewHolder(view) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val language = locales[position]
            (holder.itemView as CheckedTextView).apply {
                text = language.name
                setTextColor(textColor)
                isChecked = language.locale.equals(defaultLocaleCode, ignoreCase = true)
                setOnClickListener {
                    onLocaleSelected(language.locale)
                    dismiss()
                }
            }
        }
    }
}
