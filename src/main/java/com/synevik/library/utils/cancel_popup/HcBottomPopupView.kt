/*
 * A bottom popup view that inflates its own layout, starts hidden and, on show, fills in an icon
 * and text, sets the card corners and animates in. The colour setters restyle the inflated
 * children and can be called before or after show. A main-thread handler holds a single auto-hide
 * runnable. Each show reposts it, so the popup closes hideDelay milliseconds after the latest
 * call, while hide clears everything pending on that handler. Tapping the content runs the
 * caller's action and then hides the popup.
 */
package com.synevik.library.utils.cancel_popup

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible

import com.synevik.library.R
import com.synevik.library.utils.extensions.dpToPxFloat
import com.synevik.library.utils.extensions.hideAnimated
import com.synevik.library.utils.extensions.showAnimated
import com.synevik.library.utils.theme_controller.ThemeController
import com.synevik.library.utils.views.optroundcardview.HcOptRoundCardView

class HcBottomPopupView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs), ThemeController.Listener {
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Kept as one instance so that removeCallbacks can cancel exactly the pending auto-hide.
     */
    private val hideRunnable = Runnable { hide() }

    private val contentView =
        LayoutInflater.from(context).inflate(R.layout.layout_hc_popup, this)
    /**
     * These getters look up the child again on every access instead of caching it.
     */
    private val iconView get() = contentView.findViewById<ImageView>(R.id.image)
    private val textView get() = contentView.findViewById<TextView>(R.id.text)

    /**
     * In milliseconds and read on every show call, so a change takes effect from the next show.
     */
    var hideDelay = 2000L

    init {
        // Stays hidden until show is called.
        setVisibility(GONE)
        setLayoutParams(LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
    }

    fun setBackGroundColor(color: Int) {
        contentView.findViewById<HcOptRoundCardView>(R.id.data_container)
            .setCardBackgroundColor(color)
    }

    fun setIconColor(color: Int) {
        contentView.findViewById<ImageView>(R.id.image)
            .setColorFilter(
                PorterDuffColorFilter(
                    color, PorterDuff.Mode.SRC_IN
                )
            )
    }

    fun setTextColor(color: Int) {
        contentView.findViewById<TextView>(R.id.text).setTextColor(color)
    }

    fun show(
        icon: Int? = null,
        text: CharSequence? = null,
        action: (() -> Unit)? = null
    ) {
        contentView.findViewById<HcOptRoundCardView>(R.id.data_container).also {
            it.setRadius(it.context.dpToPxFloat(10f))
        }.applyCorners()
        contentView
            .setOnClickListener {
                // A null action just hides the popup.
                action?.invoke()
                hide()
                handler.removeCallbacks(hideRunnable)
            }
        icon?.let { iconView.setImageResource(it) }
        // With no icon the image view is removed from the layout, so an icon from an earlier show
        // never lingers.
        iconView.isVisible = icon != null

        // A null text leaves the previous text in place.
        text?.let { textView.text = text }
        showAnimated()
        // Restart the auto-hide timer
        handler.removeCallbacks(hideRunnable)
        // Example: with the default delay, show at 0 ms and again at 1500 ms hides the popup at
        // 3500 ms, not at 2000 ms.
        handler.postDelayed(hideRunnable, hideDelay)
    }

    fun hide() {
        hideAnimated()
        // Passing null drops every callback and message on this handler, including the auto-hide.
        handler.removeCallbacksAndMessages(null)
    }
}
