/*
 * A RecycledViewPool that refills itself through a ViewHolderCreator. A miss in getRecycledView
 * still returns null, but it asks the creator for a holder of that type. Holders the creator
 * delivers come back through putViewFromCreator, which reports their creation time to the pool and
 * then pools them. prefetch hands a caller's factory and count to the same creator.
 */
package com.synevik.library.utils.recycler_view

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.CoroutineScope

internal class PrefetchRecycledViewPool(
    context: Context,
    coroutineScope: CoroutineScope
) : RecyclerView.RecycledViewPool(), HolderPrefetcher {

    private val viewHolderCreator =
        ViewHolderCreator(context, coroutineScope) { holder, creationTimeNs ->
            putViewFromCreator(holder, creationTimeNs)
        }

    override fun clear() {
        viewHolderCreator.clear()
        super.clear()
    }

    override fun getRecycledView(viewType: Int): RecyclerView.ViewHolder? {
        val holder = super.getRecycledView(viewType)
        if (holder == null) {
            viewHolderCreator.create(viewType)
        }
        return holder
    }

    override fun putRecycledView(scrap: RecyclerView.ViewHolder) {
        // Every put resets the cap for this type to 20, so any limit a caller set for the type is
        // overwritten on the next put.
        setMaxRecycledViews(scrap.itemViewType, 20)
        super.putRecycledView(scrap)
    }

    override suspend fun prefetch(
        viewType: Int,
        count: Int,
        holderCreator: suspend (ViewGroup, Int) -> RecyclerView.ViewHolder
    ) {
        // A count of zero or less throws IllegalArgumentException.
        require(count > 0)
        viewHolderCreator.prefetch(holderCreator, viewType, count)
    }

    fun resetPrefetch() {
        viewHolderCreator.reset()
        attachPool()
    }

    private fun putViewFromCreator(scrap: RecyclerView.ViewHolder, createTimeNs: Long) {
        putWithCreateTime(scrap.getViewType(), createTimeNs)
        putRecycledView(scrap)
    }
}
