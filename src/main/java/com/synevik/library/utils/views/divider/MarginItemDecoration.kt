/*
 * Sets the spacing on each of an item's four sides from a Listener, with one constructor flag per
 * side; a disabled side is not written, so it keeps the value RecyclerView passes in.
 */
package com.synevik.library.utils.views.divider

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

internal class MarginItemDecoration constructor(
    private val listener: Listener,
    private val top: Boolean = true,
    private val bottom: Boolean = true,
    private val left: Boolean = true,
    private val right: Boolean = true
) : RecyclerView.ItemDecoration() {

    /**
     * Only getSpacing must be implemented; by default the top is 0 and the bottom, left and right
     * equal the spacing, so a spacing of 8 gives left 8, top 0, right 8, bottom 8.
     */
    interface Listener {
        fun getInset(position: Int): Int {
            return getSpacing(position)
        }

        fun getTopMargin(position: Int): Int {
            return 0
        }

        fun getBottomMargin(position: Int): Int {
            return getInset(position)
        }

        fun getRightMargin(position: Int): Int {
            return getSpacing(position)
        }

        fun getLeftMargin(position: Int): Int {
            return getSpacing(position)
        }

        fun getSpacing(position: Int): Int

        private fun getDefaultBottomMargin(position: Int): Int {
            return 0
        }
    }


    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {

        // May be RecyclerView.NO_POSITION for a view that is being removed; it is passed to the
        // listener unchanged.
        val itemPosition = parent.getChildAdapterPosition(view)

        if (top) {
            outRect.top = listener.getTopMargin(itemPosition)
        }

        if (bottom) {
            outRect.bottom = listener.getBottomMargin(itemPosition)
        }

        if (left) {
            outRect.left = listener.getLeftMargin(itemPosition)
        }

        if (right) {
            outRect.right = listener.getRightMargin(itemPosition)
        }
    }
}
