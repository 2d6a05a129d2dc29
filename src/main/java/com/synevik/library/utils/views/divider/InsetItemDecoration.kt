/*
 * A RecyclerView decoration for lists using LinearLayoutManager that reserves divider space before
 * every item except the first and paints the divider drawable between attached children.
 * getItemOffsets reads the layout manager's orientation into a shared field. onDraw then uses that
 * field to draw vertical bars for horizontal lists or horizontal lines for vertical lists. An
 * optional color tints the drawable, an optional height overrides its drawn thickness in vertical
 * lists, and an optional Listener can veto single dividers.
 */
package com.synevik.library.utils.views.divider

import android.graphics.Canvas
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

internal class InsetItemDecoration(
    private var divider: Drawable,
    private val leftInset: Int,
    private val rightInset: Int,
    private var color: Int?,
    private var height: Int?,
    private var listener: Listener?
) :
    RecyclerView.ItemDecoration() {

    /**
     * Starts at 0, which equals LinearLayoutManager.HORIZONTAL; any value from setOrientation is
     * overwritten by the next getItemOffsets call for an item after the first.
     */
    private var orientation = 0

    fun setOrientation(orientation: Int) {
        this.orientation = orientation
    }

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        super.getItemOffsets(outRect, view, parent, state)
        val itemPosition = parent.getChildAdapterPosition(view)
        // The first adapter item gets no leading gap, so no space sits before the start of the
        // list.
        if (itemPosition == 0) {
            return
        }
        // Requires a LinearLayoutManager; a different manager type, or none, throws here.
        orientation = (parent.layoutManager as LinearLayoutManager).orientation

        if (orientation == LinearLayoutManager.HORIZONTAL) {
            outRect.left = divider.intrinsicWidth
        } else if (orientation == LinearLayoutManager.VERTICAL) {
            outRect.top = divider.intrinsicHeight
        }
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        if (orientation == LinearLayoutManager.HORIZONTAL) {
            drawVerticalDividers(canvas, parent)
        } else if (orientation == LinearLayoutManager.VERTICAL) {
            drawHorizontalDividers(canvas, parent)
        }
    }

    private fun drawVerticalDividers(canvas: Canvas, parent: RecyclerView) {
        val top = parent.paddingTop
        val bottom = parent.height - parent.paddingBottom

        color?.let {
            divider.colorFilter = PorterDuffColorFilter(it, PorterDuff.Mode.SRC_ATOP)
        }

        val childCount = parent.childCount
        // Stops one short so that no divider follows the last attached child; with five children,
        // dividers follow children 0 to 3.
        for (i in 0 until childCount - 1) {
            if (listener == null || listener?.shouldDrawDivider(i) == true) {

                val child = parent.getChildAt(i)

                val params = child.layoutParams as RecyclerView.LayoutParams

                // rightInset widens the bar rather than moving it: right 100, margin 0, leftInset
                // 4, width 2 and rightInset 3 give bounds 104 to 109.
                val left = child.right + params.rightMargin + leftInset
                val right = left + divider.intrinsicWidth + rightInset

                divider.setBounds(left, top, right, bottom)
                divider.draw(canvas)
            }
        }
    }

    private fun drawHorizontalDividers(canvas: Canvas, parent: RecyclerView) {
        val left = parent.paddingLeft + leftInset
        val right = parent.width - parent.paddingRight - rightInset

        color?.let {
            divider.colorFilter = PorterDuffColorFilter(it, PorterDuff.Mode.SRC_ATOP)
        }

        val childCount = parent.childCount
        for (i in 0 until childCount - 1) {
            val view = parent.getChildAt(i)
            val type = parent.getChildAdapterPosition(view)

            // Asks by adapter position; when the listener is null, every divider is drawn.
            if (listener == null || listener?.shouldDrawDivider(type) == true) {

                val params = view.layoutParams as RecyclerView.LayoutParams

                val top = view.bottom + params.bottomMargin
                // height changes only the drawn line; the space reserved in getItemOffsets still
                // uses the drawable's intrinsic height.
                val bottom = top + (height ?: divider.intrinsicHeight)

                divider.setBounds(left, top, right, bottom)
                divider.draw(canvas)
            }
        }
    }

    interface Listener{
        fun shouldDrawDivider(position: Int): Boolean
    }
}
