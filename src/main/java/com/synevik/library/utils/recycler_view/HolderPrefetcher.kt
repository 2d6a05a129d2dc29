/*
 * A suspend contract for making count holders of one viewType through the given holderCreator.
 */
package com.synevik.library.utils.recycler_view

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

internal interface HolderPrefetcher {
    suspend fun prefetch(
        viewType: Int,
        count: Int,
        holderCreator: suspend (ViewGroup, Int) -> RecyclerView.ViewHolder
    )
}
