/*
 * A placeholder view that takes up the soft keyboard's space. It stays gone until a keyboard is
 * reported, then becomes visible at the keyboard's height, but never less than 250 dp. On attach
 * it creates a KeyboardHeightProvider for the root view and listens to its reports; on detach it
 * releases that provider. Callers can stop it reacting to keyboard events with
 * setAttachedToKeyboardEvents, and can show or hide it by hand.
 */
package com.synevik.library.utils.views.under_keyboard

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import com.synevik.library.utils.extensions.dpToPx
import java.lang.ref.WeakReference

open class UnderKeyboardView : FrameLayout {

    private var rootLayout: View? = null
    private var keyboardProvider: KeyboardHeightProvider? = null

    /**
     * When false, keyboard reports are ignored, and visibility and height stay as last set.
     */
    private var attachedToKeyboardEvents = true

    /**
     * The last height applied. It is the fallback when a height of 0 or less is requested.
     */
    private var lastHeight: Int? = null

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // setNewHeight below reads layoutParams, so they must exist before it runs.
        if (layoutParams == null) {
            layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT,
                defaultHeight
            )
        }
        visibility = GONE
        setNewHeight(defaultHeight)
    }

    private val defaultHeight: Int
        get() = context.dpToPx(250)

    /**
     * A value of 0 or less falls back to lastHeight, or else to the 250 dp default, and the result
     * is then raised to at least 250 dp. At density 3, a 600 px keyboard becomes 750 px. The
     * params update is skipped when the laid-out height already matches.
     */
    private fun setNewHeight(value: Int) {
        var newHeight = value
        if (newHeight <= 0) newHeight = this.lastHeight ?: defaultHeight
        newHeight = newHeight.coerceAtLeast(context.dpToPx(250))

        if (height == newHeight) return

        val layoutParams = layoutParams
        layoutParams.height = newHeight
        setLayoutParams(layoutParams)

        this.lastHeight = newHeight
    }

    fun detachKeyboardProvider() {
        keyboardProvider?.release()
        keyboardProvider = null
        rootLayout = null
    }

    fun hide() {
        visibility = GONE
    }

    val isAttachedToKeyboardEvents: Boolean
        get() = attachedToKeyboardEvents

    /**
     * Uses the laid-out height, which is 0 before the first layout, so a view that was just shown
     * is not yet open.
     */
    val isOpen: Boolean
        get() = visibility == View.VISIBLE && height > 0

    /**
     * height can be 0 before layout; setNewHeight then restores lastHeight or the default.
     */
    fun show() {
        visibility = VISIBLE
        setNewHeight(height)
    }

    /**
     * Each attach hooks keyboard tracking onto the topmost view of this view's hierarchy.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        setRoot(rootView)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        detachKeyboardProvider()
    }

    fun setAttachedToKeyboardEvents(attachedToKeyboardEvents: Boolean) {
        this.attachedToKeyboardEvents = attachedToKeyboardEvents
    }

    /**
     * The provider's popup is shown against chatRootLayout. Its first measurement is posted, so it
     * runs later from this view's message queue rather than inside the attach call.
     */
    fun setRoot(chatRootLayout: View) {
        rootLayout = chatRootLayout
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager

        val keyboardProvider = KeyboardHeightProvider(
            context,
            windowManager,
            WeakReference(chatRootLayout),
            object : KeyboardHeightProvider.KeyboardHeightListener {

                override fun onKeyboardHeightChanged(
                    keyboardHeight: Int,
                    keyboardOpen: Boolean,
                    isLandscape: Boolean
                ) {
                    if (!isAttachedToKeyboardEvents) return
                    Log.d(
                        "UnderKeyboardView",
                        "keyboardHeight: $keyboardHeight, keyboardOpen: $keyboardOpen, isLandscape: $isLandscape"
                    )
                    // Visibility follows the keyboard. Height changes only while the keyboard is
                    // open, so the last keyboard height is kept for the next show().
                    visibility = if (keyboardOpen) View.VISIBLE else View.GONE
                    if (keyboardOpen) setNewHeight(keyboardHeight)
                }
            })

        post { keyboardProvider.checkKeyboardHeight() }

        this.keyboardProvider = keyboardProvider
    }
}
