package com.synevik.library.utils.views.search_view

import androidx.recyclerview.widget.RecyclerView

/**
 * Sums scroll distance in one direction and reports once it passes the threshold: false after
 * scrolling down (content moves up), true after scrolling back up or reaching the top.
 */
internal class SearchScrollValueListener(
    private val thresholdPx: Float,
    private val onShow: (Boolean) -> Unit
) : RecyclerView.OnScrollListener() {

    private var distance = 0f

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        // A change of direction starts the sum again.
        if (distance != 0f && (distance > 0) != (dy > 0)) distance = 0f
        distance += dy
        when {
            !recyclerView.canScrollVertically(-1) -> onShow(true)
            distance > thresholdPx -> onShow(false)
            distance < -thresholdPx -> onShow(true)
        }
    }
}
