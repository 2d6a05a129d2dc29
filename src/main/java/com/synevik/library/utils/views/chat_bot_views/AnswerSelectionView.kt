/*
 * Builds one tappable text row per answer and rebuilds the whole column on each setAnswers call.
 * The text color and ThemeController from the last colorizeViews are kept, so rows built later
 * match the rows already present. Before any theme is applied, rows get black text and keep their
 * default background.
 */
package com.synevik.library.utils.views.chat_bot_views

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import com.synevik.library.R
import com.synevik.library.ui.models.messages.MessageModel
import com.synevik.library.utils.extensions.dpToPx
import com.synevik.library.utils.extensions.loadFont
import com.synevik.library.utils.theme_controller.ThemeController

/**
 * Column of the answers a bot offers; tapping one reports it to the listener.
 */
class AnswerSelectionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs), ThemeController.Listener {

    interface Listener {
        fun onAnswerSelected(item: MessageModel.AnswerVariant)
    }

    private var listener: Listener? = null
    private var themeController: ThemeController? = null
    private var textColor = Color.BLACK

    init {
        orientation = VERTICAL
        val padding = context.dpToPx(8)
        // Padding is 8dp on the sides and half that above and below. Each item adds 4dp margins,
        // so neighbouring items end up 8dp apart.
        setPadding(padding, padding / 2, padding, padding / 2)
    }

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    fun setAnswers(answers: List<MessageModel.AnswerVariant>) {
        // Old rows are removed first, so an empty list leaves the column empty.
        removeAllViews()
        answers.forEach { addView(createItem(it)) }
    }

    private fun createItem(item: MessageModel.AnswerVariant) = AppCompatTextView(context).apply {
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
            setMargins(0, context.dpToPx(4), 0, context.dpToPx(4))
        }
        val padding = context.dpToPx(12)
        setPadding(padding, padding, padding, padding)
        gravity = Gravity.CENTER
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
        typeface = context.loadFont(R.font.hc_font_regular)
        text = item.title
        setTextColor(textColor)
        // This is skipped until colorizeViews has run, so rows built earlier keep their default
        // background.
        themeController?.let { background = it.createStateDrawable(textColor) }
        setOnClickListener { listener?.onAnswerSelected(item) }
    }

    /**
     * Recolors the rows already present and saves the theme for rows added later.
     */
    override fun colorizeViews(themeController: ThemeController) {
        this.themeController = themeController
        textColor = themeController.mainColor
        for (i in 0 until childCount) {
            (getChildAt(i) as? AppCompatTextView)?.apply {
                setTextColor(textColor)
                background = themeController.createStateDrawable(textColor)
            }
        }
    }
}
