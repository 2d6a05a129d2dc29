/*
 * Shows knowledge-base categories as themed cards in a RecyclerView and reports taps through its
 * Listener. setItems replaces the whole list and redraws every row. onBindViewHolder passes each
 * category, the shared theme and the listener to Holder.bind. The adapter also answers
 * MarginItemDecoration's queries, giving zero spacing and the same bottom margin from a dimension
 * resource to every row. When branding is enabled, the last row gets a larger fixed margin
 * instead.
 */
package com.synevik.library.ui.screens.knowledge_base.categories.list.adapters

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.synevik.library.R
import com.synevik.library.core.options.theme.HCTheme
import com.synevik.library.databinding.ItemHckbCategoryBinding
import com.synevik.library.ui.models.knowledge_base.KbCategory
import com.synevik.library.utils.extensions.dpToPx
import com.synevik.library.utils.views.divider.MarginItemDecoration
import com.synevik.library.utils.views.optroundcardview.HcOptRoundCardView

internal class CategoriesAdapter(
    private val context: Context,
    private val isBrandingEnabled: Boolean,
    private val theme: HCTheme.CardTitleDescriptionTheme,
    private val listener: Listener
) : RecyclerView.Adapter<CategoriesAdapter.Holder>(), MarginItemDecoration.Listener {

    class Theme

    interface Listener {

        fun onCategoryClick(item: KbCategory)

    }

    /**
     * Resolved once at construction, already in pixels.
     */
    private val itemMargin = context.resources.getDimensionPixelSize(R.dimen.hckb_category_items_margin)
    private var items: MutableList<KbCategory> = ArrayList()

    /**
     * With branding enabled and five items, only position 4 gets 28 dp; positions 0 to 3, or every
     * position without branding, get itemMargin.
     */
    override fun getBottomMargin(position: Int): Int {
        return if (isBrandingEnabled && position == itemCount - 1) {
            context.dpToPx(28)
        } else {
            itemMargin
        }
    }

    override fun getItemCount(): Int = items.size

    override fun getSpacing(position: Int) = 0

    /**
     * The elements are copied into the adapter's own list, so later changes to data show only
     * after another setItems call; notifyDataSetChanged rebinds every row.
     */
    fun setItems(data: List<KbCategory>) {
        items.clear()
        items.addAll(data)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_hckb_category, parent, false)
        return Holder(view)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.bind(items[position], theme, listener)
    }

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val binding: ItemHckbCategoryBinding = ItemHckbCategoryBinding.bind(itemView)

        fun bind(item: KbCategory, theme: HCTheme.CardTitleDescriptionTheme, listener: Listener) {
            // Margins are reapplied on every bind; applyCardMargins returns the card so the call
            // can be chained.
            applyCardMargins().applyCorners()
            // SRC_IN keeps the shape of the icon's background drawable but paints it in the title
            // accent colour.
            binding.icon.background.colorFilter =
                PorterDuffColorFilter(theme.titleAccentColor, PorterDuff.Mode.SRC_IN)
            binding.title.apply {
                text = item.title
                setTextColor(theme.titleAccentColor)
            }
            binding.description.apply {
                text = item.description
                // A null or blank description collapses the view with GONE so it takes no space.
                // Visibility is set on every bind because holders are recycled.
                visibility = if (item.description.isNullOrBlank()) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
                setTextColor(theme.descriptionColor)
            }
            binding.card.setCardBackgroundColor(theme.backgroundColor)
            // The lambda captures the item bound now; a later bind of this holder replaces it.
            binding.root.setOnClickListener { listener.onCategoryClick(item) }
        }

        private fun applyCardMargins(): HcOptRoundCardView {
            // Two dp on every side of the card; the cast requires the card's parent to supply
            // MarginLayoutParams.
            val margin = itemView.context.dpToPx(2)
            return binding.card.apply {
                (layoutParams as ViewGroup.MarginLayoutParams).setMargins(margin, margin, margin, margin)
            }
        }

    }

}
