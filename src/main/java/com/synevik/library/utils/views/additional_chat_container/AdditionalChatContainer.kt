/*
 * Keeps one State and shows the matching content. setState drops the previous child, builds either
 * the offline card or a rating view, reapplies the last saved theme so the new child is colored at
 * once, and then calls show(). The ThemeController is only saved by colorizeViews, so content
 * built before the first theme call stays uncolored until colorizeViews runs. hide() leaves the
 * state untouched, so a later show() brings the same content back.
 */
package com.synevik.library.utils.views.additional_chat_container

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.synevik.library.R
import com.synevik.library.utils.extensions.dpToPx
import com.synevik.library.utils.extensions.loadFont
import com.synevik.library.utils.theme_controller.ThemeController
import com.synevik.library.utils.views.optroundcardview.HcOptRoundCardView
import com.synevik.library.utils.views.rating_view.HCRatingView

/**
 * Area above the input that shows either the team-offline card or the chat rating card. The
 * rating chosen there goes to the listener.
 */
class AdditionalChatContainer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs), ThemeController.Listener {

    enum class State {
        HIDDEN, OFFLINE, RATING_3, RATING_3_INVERTED, RATING_5, RATING_5_INVERTED;

        /**
         * True for the four RATING_ values and false for HIDDEN and OFFLINE.
         */
        fun isRating(): Boolean = this != HIDDEN && this != OFFLINE
    }

    interface Listener {
        fun onRatingSelected(rating: Int)
    }

    private var state = State.HIDDEN
    private var listener: Listener? = null
    private var themeController: ThemeController? = null

    init {
        visibility = GONE
    }

    fun getCurrentState(): State = state

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    fun setState(state: State) {
        this.state = state
        // Only one child is kept at a time, and colorizeViews relies on this because it looks at
        // child 0 alone.
        removeAllViews()
        when (state) {
            State.HIDDEN -> Unit
            State.OFFLINE -> addView(createOfflineView())
            else -> addView(createRatingView(state))
        }
        // This is null until the first colorizeViews call. After that, each new child gets the
        // saved theme here.
        themeController?.let(::colorizeViews)
        show()
    }

    /**
     * Shows the current content; with nothing to show the container stays hidden.
     */
    fun show() {
        visibility = if (state == State.HIDDEN) GONE else VISIBLE
    }

    fun hide() {
        visibility = GONE
    }

    private fun createRatingView(state: State) = HCRatingView(context).apply {
        val isThreePoint = state == State.RATING_3 || state == State.RATING_3_INVERTED
        // For example, RATING_5_INVERTED gives setRatingType(5, true) and RATING_3 gives
        // setRatingType(3, false).
        setRatingType(if (isThreePoint) 3 else 5, state == State.RATING_3_INVERTED || state == State.RATING_5_INVERTED)
        // The listener is read when a rating is picked, not when the view is built, so a listener
        // set later still receives it.
        selectedRating = { listener?.onRatingSelected(it) }
    }

    private fun createOfflineView(): HcOptRoundCardView {
        // Inflating with this as parent but without attaching gives the card FrameLayout params,
        // which the MarginLayoutParams cast below needs. setState adds the card afterwards.
        val card = LayoutInflater.from(context).inflate(R.layout.layout_hc_offline_view, this, false) as HcOptRoundCardView
        val margin = context.dpToPx(10)
        (card.layoutParams as MarginLayoutParams).setMargins(margin, margin, margin, margin)
        card.radius = context.dpToPx(7).toFloat()
        val padding = context.dpToPx(12)
        // colorizeViews finds the icon at index 0 and the text at index 1 of this row, so the
        // order of these addView calls must stay as it is.
        card.addView(LinearLayout(context).apply {
            gravity = Gravity.CENTER_VERTICAL
            setPadding(padding, padding, padding, padding)
            addView(AppCompatImageView(context).apply { setImageResource(R.drawable.ic_hc_offline_icon) })
            addView(AppCompatTextView(context).apply {
                setPadding(padding, 0, 0, 0)
                typeface = context.loadFont(R.font.hc_font_regular)
                setText(R.string.hc_team_offline)
            })
        })
        return card
    }

    override fun colorizeViews(themeController: ThemeController) {
        this.themeController = themeController
        // With no child (HIDDEN) nothing is colored, but the theme is still saved for content
        // built later.
        val child = if (childCount > 0) getChildAt(0) else return
        if (child is HCRatingView) {
            child.colorizeViews(themeController)
        } else if (child is HcOptRoundCardView) {
            val background = themeController.getColor("systemAlerts.backgroundColor")
            val textColor = themeController.getColor("systemAlerts.messageTextColor")
            child.setCardBackgroundColor(background)
            val row = child.getChildAt(0) as LinearLayout
            (row.getChildAt(0) as AppCompatImageView).setColorFilter(textColor)
            (row.getChildAt(1) as AppCompatTextView).setTextColor(textColor)
        }
    }
}
