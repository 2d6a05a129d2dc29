/*
 * Lists knowledge-base search hits in a RecyclerView, below a header row that shows the result
 * count. setItems copies the results and inserts KbSearchItem.Header at index 0, so every result
 * sits one position later. getItemViewType marks position 0 as the header and every other position
 * as an item. onCreateViewHolder inflates the matching layout, and onBindViewHolder binds by the
 * holder's view type. Item rows show a category, section or article with its own icon and report
 * taps through Listener.
 */
package com.synevik.library.ui.screens.knowledge_base.categories.list.adapters

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.synevik.library.R
import com.synevik.library.core.options.theme.HCTheme
import com.synevik.library.databinding.ItemHckbSearchItemBinding
import com.synevik.library.ui.models.knowledge_base.KbSearchItem
import com.synevik.library.utils.extensions.dpToPx
import com.synevik.library.utils.recycler_view.getViewType
import com.synevik.library.utils.views.divider.MarginItemDecoration

internal class SearchAdapter(
    private val context: Context,
    private val isBrandingEnabled: Boolean,
    private val theme: HCTheme.CardTitleDescriptionTheme,
    private val listener: Listener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), MarginItemDecoration.Listener {

    interface Listener {

        fun onItemClick(item: KbSearchItem)

    }

    companion object {

        const val VIEW_TYPE_HEADER = 0
        const val VIEW_TYPE_ITEM = 1

    }

    private val itemMargin = context.resources.getDimensionPixelSize(R.dimen.hckb_category_margin)
    private var items: MutableList<KbSearchItem> = ArrayList()

    /**
     * The header row counts toward itemCount. With three results, itemCount is 4, so with branding
     * only position 3 gets 26 dp and the others get itemMargin.
     */
    override fun getBottomMargin(position: Int): Int {
        return if (isBrandingEnabled && position == itemCount - 1) {
            context.dpToPx(26)
        } else {
            itemMargin
        }
    }

    override fun getItemCount(): Int = items.size

    override fun getSpacing(position: Int) = 0

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The holder's view type decides the cast, and getItemViewType guarantees position 0 is
        // always a HeaderHolder.
        if (holder.getViewType() == VIEW_TYPE_ITEM) {
            (holder as Holder).bind(items[position], theme, listener)
        } else {
            // The last index equals the number of results, since the header takes position 0
            (holder as HeaderHolder).bindCount(items.lastIndex, theme)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Any view type other than VIEW_TYPE_ITEM gets the header layout.
        return if (viewType == VIEW_TYPE_ITEM) {
            val view = inflater.inflate(R.layout.item_hckb_search_item, parent, false)
            Holder(view)
        } else {
            val view = inflater.inflate(R.layout.item_hckb_search_header, parent, false)
            HeaderHolder(view)
        }
    }

    /**
     * Three results become [Header, r1, r2, r3], so the header shows 3. An empty list leaves only
     * the header, which shows 0.
     */
    fun setItems(data: List<KbSearchItem>) {
        items.clear()
        items.addAll(data)
        items.add(0, KbSearchItem.Header)
        notifyDataSetChanged()
    }

    /**
     * This relies on setItems having placed Header at index 0.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position == 0) VIEW_TYPE_HEADER else VIEW_TYPE_ITEM
    }

    class HeaderHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * The count both picks the plural form and fills the format argument, so 1 and 3 may use
         * different strings.
         */
        fun bindCount(items: Int, theme: HCTheme.CardTitleDescriptionTheme) {
            val title = itemView.findViewById<TextView>(R.id.title)
            title.text = title.context.resources.getQuantityString(
                R.plurals.hckb_search_result,
                items,
                items
            )
            title.setTextColor(theme.titleColor)
        }

    }

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val binding: ItemHckbSearchItemBinding = ItemHckbSearchItemBinding.bind(itemView)

        fun bind(
            item: KbSearchItem,
            theme: HCTheme.CardTitleDescriptionTheme,
            listener: Listener
        ) {
            // Only these three kinds set text and icon; the Header entry never reaches this holder
            // because position 0 goes to HeaderHolder.
            if (item is KbSearchItem.Category) {
                bindTitleAndDescription(
                    titleText = item.category.title,
                    descriptionText = item.category.description
                )
                setIcon(R.drawable.ic_folder)
            } else if (item is KbSearchItem.Section) {
                // Sections pass no description, so it defaults to null and the description view is
                // hidden.
                bindTitleAndDescription(
                    titleText = item.section.title
                )
                setIcon(R.drawable.ic_bookmark)
            } else if (item is KbSearchItem.Article) {
                bindTitleAndDescription(
                    titleText = item.article.title,
                    descriptionText = item.article.description
                )
                setIcon(R.drawable.ic_drive_file)
            }
            // Colours and the click target are reapplied on each bind so recycled rows take the
            // current item's values.
            binding.title.setTextColor(theme.titleAccentColor)
            binding.description.setTextColor(theme.descriptionColor)
            binding.card.setCardBackgroundColor(theme.backgroundColor)
            // The icon is tinted with titleColor, while the title text uses the accent colour.
            binding.icon.colorFilter = PorterDuffColorFilter(theme.titleColor, PorterDuff.Mode.SRC_IN)
            binding.root.setOnClickListener { listener.onItemClick(item) }
        }

        fun bindTitleAndDescription(
            titleText: CharSequence,
            descriptionText: CharSequence? = null
        ): AppCompatTextView {
            // Text and visibility are both reset on each call, so a recycled row never keeps a
            // previous row's description.
            binding.title.text = titleText
            return binding.description.apply {
                text = descriptionText
                visibility = if (descriptionText.isNullOrBlank()) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
            }
        }

        private fun setIcon(resId: Int) {
            binding.icon.setImageResource(resId)
        }

    }

}
