/*
 * Reports the height of a view's globally visible rectangle to a callback on every global layout
 * pass. attach registers the listener on the view's tree observer. detach unregisters it and
 * clears both references.
 */
package com.synevik.library.utils

import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver

internal class GlobalLayoutListener : ViewTreeObserver.OnGlobalLayoutListener {

    private var action: ((Int) -> Unit)? = null
    private var targetView: View? = null

    fun attach(view: View, action: (Int) -> Unit) {
        targetView = view
        this.action = action

        targetView?.viewTreeObserver?.addOnGlobalLayoutListener(this)
    }

    override fun onGlobalLayout() {
        if (targetView == null) return

        // A dead observer can no longer deliver layouts, so the listener removes itself instead of
        // measuring.
        if (targetView?.viewTreeObserver?.isAlive == false) {
            targetView?.viewTreeObserver?.removeOnGlobalLayoutListener(this)

            return
        }

        val r = Rect()
        targetView?.getGlobalVisibleRect(r)

        val keypadHeight = r.bottom - r.top

        action?.invoke(keypadHeight)
    }

    fun detach() {
        targetView?.viewTreeObserver?.removeOnGlobalLayoutListener(this)

        action = null
        targetView = null
    }
}
