/*
 * Measures the soft keyboard's height with an invisible popup window that is zero pixels wide,
 * full height, and resizes with the input method. When the keyboard appears, the popup's visible
 * display frame shrinks. A global-layout callback on its content view then calls
 * checkKeyboardHeight, which compares the frame's bottom with the largest bottom seen so far and
 * passes the difference to the listener. The popup is shown from the constructor, so the parent
 * view needs a window token by then. release dismisses the popup and drops the listener.
 */
package com.synevik.library.utils.views.under_keyboard

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.PopupWindow
import java.lang.ref.WeakReference

internal class KeyboardHeightProvider(
    context: Context?,
    private val windowManager: WindowManager,
    parentView: WeakReference<View>,
    private var listener: KeyboardHeightListener?
) : PopupWindow(context) {

    private var contentRef: WeakReference<View> = WeakReference(LinearLayout(context))
    private var layoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null

    private var maxVisibleBottom = 0
    private var baselineWidth = 0
    private var baselineHeight = 0

    private val layoutView: View?
        get() = contentRef.get()

    init {
        layoutView?.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT
        )

        layoutListener = KeyboardLayoutListener(this)
        layoutView?.viewTreeObserver?.addOnGlobalLayoutListener(layoutListener!!)
        contentView = layoutView

        // ADJUST_RESIZE makes the popup shrink above the keyboard instead of panning, and
        // INPUT_METHOD_NEEDED ties it to the input method; the frame measurement depends on both.
        softInputMode =
            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE or WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
        inputMethodMode = INPUT_METHOD_NEEDED

        // Zero width keeps the popup out of sight, while full height lets its frame span the
        // screen.
        width = 0
        height = WindowManager.LayoutParams.MATCH_PARENT

        setBackgroundDrawable(ColorDrawable(0))
        showAtLocation(parentView.get(), Gravity.NO_GRAVITY, 0, 0)
    }

    fun checkKeyboardHeight() {
        val screenSize = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(screenSize)

        val rect = Rect()
        layoutView?.getWindowVisibleDisplayFrame(rect)

        // The largest bottom seen serves as the keyboard-closed baseline. It is reset when the
        // screen size changes.
        if (screenSize.widthPixels != baselineWidth || screenSize.heightPixels != baselineHeight) {
            baselineWidth = screenSize.widthPixels
            baselineHeight = screenSize.heightPixels
            maxVisibleBottom = 0
        }
        if (rect.bottom > maxVisibleBottom) {
            maxVisibleBottom = rect.bottom
        }

        // Example: a baseline bottom of 2340 and a current bottom of 1500 give 840 px. Differences
        // under 100 px are reported as 0, with the keyboard marked closed.
        var keyboardHeight = maxVisibleBottom - rect.bottom
        keyboardHeight = if (keyboardHeight < 100) 0 else keyboardHeight
        // Landscape is judged from the display metrics, meaning width greater than height.
        val isLandscape = screenSize.widthPixels > screenSize.heightPixels
        val isKeyboardOpen = keyboardHeight > 0

        listener?.onKeyboardHeightChanged(keyboardHeight, isKeyboardOpen, isLandscape)
    }

    /**
     * Dismisses the popup, unhooks the layout callback and clears every reference. Nothing in this
     * class shows the popup again afterwards.
     */
    fun release() {
        dismiss()
        layoutView?.viewTreeObserver?.removeOnGlobalLayoutListener(layoutListener)
        contentRef.clear()
        layoutListener = null
        listener = null
    }

    interface KeyboardHeightListener {
        fun onKeyboardHeightChanged(keyboardHeight: Int, keyboardOpen: Boolean, isLandscape: Boolean)
    }

    /**
     * Forwards every global layout pass of the popup content to checkKeyboardHeight.
     */
    private class KeyboardLayoutListener(private val provider: KeyboardHeightProvider) :
        ViewTreeObserver.OnGlobalLayoutListener {

        override fun onGlobalLayout() {
            provider.checkKeyboardHeight()
        }
    }
}
