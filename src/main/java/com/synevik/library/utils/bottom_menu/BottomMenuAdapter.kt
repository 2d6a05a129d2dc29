/*
 * Adapts a list of bottom menu items to rows, each with an optional icon and a title. Every row
 * uses the one icon tint, text color and typeface given at construction. updateItems replaces the
 * whole list and redraws every row, and a tap on a row hands that row's item to the Listener.
 */
package com.synevik.library.utils.bottom_menu

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.synevik.library.databinding.ItemHcBottomPopupMenuBinding

internal class BottomMenuAdapter(
    private val iconsColor: Int,
    val itemTextColor: Int,
    private val itemsTypeface: Typeface?,
    private val listener: Listener
) : RecyclerView.Adapter<BottomMenuAdapter.Holder>() {

    private val items = mutableListOf<BottomMenuDataItem>()

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: Holder, position: Int) = with(holder) {
        val item = items[position]
        bind(item, listener)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        // attachToParent is false because RecyclerView adds the row view to the list itself.
        val binding = ItemHcBottomPopupMenuBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return Holder(binding)
    }

    interface Listener {
        fun onItemSelected(item: BottomMenuDataItem)
    }

    inner class Holder(private val binding: ItemHcBottomPopupMenuBinding) :
        RecyclerView.ViewHolder(binding.root) {

        /**
         * Rows are recycled, so every bind sets the icon's visibility again; an item without an
         * icon keeps the previous image but is hidden.
         */
        fun bind(item: BottomMenuDataItem, listener: Listener) {
            binding.icon
                .run {
                    item.icon?.let { setImageResource(it) }
                    setColorFilter(iconsColor)
                    visibility = if (item.icon != null) View.VISIBLE else View.GONE
                }

            // A string resource wins over titleString; when both are null, the title text is null.
            val itemTitle = item.titleRes?.let { binding.root.context.getString(it) }
                ?: item.titleString

            binding.title
                .run {
                    typeface = itemsTypeface
                    text = itemTitle
                    setTextColor(itemTextColor)
                }

            binding.root.setOnClickListener { onItemClicked(listener, item, it) }
        }

        private fun onItemClicked(
            listener: Listener,
            item: BottomMenuDataItem,
            v: View
        ) = listener.onItemSelected(item)
    }

    /**
     * Copies the given items into the adapter's own list, so later changes to the caller's list
     * are not shown until the next call.
     */
    fun updateItems(data: List<BottomMenuDataItem>) {
        items.clear()
        items.addAll(data)
        notifyDataSetChanged()
    }
}
