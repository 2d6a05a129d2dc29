/*
 * Manages small online-indicator views laid over a parent FrameLayout, one per avatar position,
 * kept in a SparseArray keyed by that position. addOnlineView builds each indicator later on the
 * parent's message queue and places it beside its anchor view. setOnlineAt forwards a per-position
 * state together with the team-wide flag stored by setOnline. setColors only affects indicators
 * created after it is called. clear forgets the registered indicators but does not remove them
 * from the parent.
 */
package com.synevik.library.utils.views.toolbar.chat

import android.content.Context
import android.util.SparseArray
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.synevik.library.R
import com.synevik.library.utils.extensions.dpToPx
import com.synevik.library.utils.extensions.getPixelSize
import com.synevik.library.utils.theme_controller.HcColorDelegate
import com.synevik.library.utils.views.toolbar.chat.avatar_view.HCOnlineView

internal class HCAgentsOnlinerView(
    private val parentView: FrameLayout
) {

    private val context: Context = parentView.context
    /**
     * Stays at the default colour and is passed as the first colour of every new indicator, while
     * borderColor can be changed by setColors.
     */
    private var initialBorderColor = HcColorDelegate.defaultColor
    private var centerColor = HcColorDelegate.onlineIndicatorColor
    private var borderColor = initialBorderColor
    private val onlineViews = SparseArray<HCOnlineView>()
    private var isOnline = true

    fun setColors(borderColor: Int, centerColor: Int) {
        this.borderColor = borderColor
        this.centerColor = centerColor
    }

    fun setOnlineAt(isOnline: Boolean, position: Int) {
        // Does nothing when no indicator is registered at that key, for example before the posted
        // creation has run or for position -1.
        onlineViews[position]?.setOnline(isOnline, this.isOnline)
    }

    fun setOnline(isOnline: Boolean) {
        this.isOnline = isOnline
        // When the team comes back online each indicator re-evaluates its own visibility; when it
        // goes offline every indicator is hidden.
        for (i in 0 until onlineViews.size()) {
            onlineViews.keyAt(i)
            onlineViews.valueAt(i).apply {
                if (isOnline) {
                    updateVisibility()
                } else {
                    hide()
                }
            }
        }
    }

    fun addOnlineView(view: View?, position: Int) {
        // Creation is deferred to the parent's queue, so the anchor's measuredWidth used below is
        // read at that later time. Putting a new view at an existing position replaces the map
        // entry but leaves the older view in the parent.
        parentView.post {
            val onlineView = createOnlineView(view)
            onlineViews.put(position, onlineView)
            parentView.addView(onlineView)
        }
    }

    fun clear() {
        onlineViews.clear()
    }

    private fun createOnlineView(anchorView: View?): HCOnlineView {
        return HCOnlineView(context).apply {
            id = View.generateViewId()
            tag = "HCOnliner"
            setColors(initialBorderColor, borderColor, centerColor)
            anchorView?.let { anchorView ->
                val llp = anchorView.layoutParams as ViewGroup.MarginLayoutParams
                val size = getPixelSize(context, R.dimen.hc_onliner_size)
                val lp = FrameLayout.LayoutParams(size, size, Gravity.TOP)
                lp.setMargins(
                    llp.leftMargin + (anchorView.measuredWidth * 3.2 / 5).toInt(),
                    context.dpToPx(0),
                    0, 0
                )
                layoutParams = lp
            }
        }
    }

    companion object
}
