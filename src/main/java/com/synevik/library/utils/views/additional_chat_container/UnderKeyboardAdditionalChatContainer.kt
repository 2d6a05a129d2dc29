/*
 * showPicker replaces whatever the panel holds with one input for the bot field type and then
 * calls show(). reset() empties the panel and calls hide(). Taps on the numeric pad reach the
 * listener either as the key label or as a delete call, and the date picker reports every date
 * change. Key text color is read from keyColor when keys are built, so a theme applied after a pad
 * exists only affects pads built later, while the panel background changes at once.
 */
package com.synevik.library.utils.views.additional_chat_container

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.DatePicker
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import com.synevik.library.R
import com.synevik.library.ui.models.messages.MessageModel.BotParameters.FieldType
import com.synevik.library.utils.extensions.getContrastTextColorFromLuminance
import com.synevik.library.utils.extensions.loadFont
import com.synevik.library.utils.theme_controller.ThemeController
import com.synevik.library.utils.views.under_keyboard.UnderKeyboardView
import java.util.Calendar

/**
 * Panel in the keyboard's place for bot questions: a date picker for DATE fields and a numeric
 * pad for the others. Picked dates report a 1-based month.
 */
class UnderKeyboardAdditionalChatContainer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : UnderKeyboardView(context, attrs), ThemeController.Listener {

    interface Listener {
        fun onValueEntered(value: String)
        fun onDeleteClicked()
        fun onDateSelected(year: Int, month: Int, day: Int)
    }

    private var listener: Listener? = null
    private var keyColor = Color.BLACK

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    fun showPicker(fieldType: FieldType?) {
        clearContent()
        // A null field type gets the pad without a decimal point, the same as any type that is
        // neither DATE nor FLOAT.
        addView(if (fieldType == FieldType.DATE) createDatePicker() else createNumericKeyboard(fieldType == FieldType.FLOAT))
        show()
    }

    fun clearContent() {
        removeAllViews()
    }

    fun reset() {
        clearContent()
        hide()
    }

    private fun createDatePicker(): DatePicker {
        val picker = DatePicker(context, null, 0, android.R.style.Widget_DatePicker)
        val today = Calendar.getInstance()
        picker.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER)
        // The picker starts on today's date and calls back on every change. Calendar months run
        // from 0 to 11, so picking March arrives here as 2 and is reported as 3.
        picker.init(
            today.get(Calendar.YEAR),
            today.get(Calendar.MONTH),
            today.get(Calendar.DAY_OF_MONTH)
        ) { _, year, month, day -> listener?.onDateSelected(year, month + 1, day) }
        return picker
    }

    /**
     * Rows 1-9, then the decimal point (FLOAT only), 0 and delete.
     */
    private fun createNumericKeyboard(isDecimal: Boolean) = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        // These are twelve labels in row order, and chunked(3) below turns them into four rows of
        // three. The blank label keeps the 0 key in the middle column when there is no decimal
        // point.
        val keys = listOf("1", "2", "3", "4", "5", "6", "7", "8", "9", if (isDecimal) "." else "", "0", DELETE)
        keys.chunked(3).forEach { row ->
            addView(LinearLayout(context).apply {
                // A height of 0 with weight 1 makes the four rows share the pad's height equally.
                // The keys do the same for width.
                layoutParams = LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f)
                row.forEach { addView(createKey(it)) }
            })
        }
    }

    private fun createKey(key: String) = AppCompatTextView(context).apply {
        layoutParams = LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
        gravity = Gravity.CENTER
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 22f)
        typeface = context.loadFont(R.font.hc_font_regular)
        setTextColor(keyColor)
        text = key
        // A blank key is disabled and gets no click listener. DELETE goes to onDeleteClicked. Any
        // other label, for example "7" or ".", goes to onValueEntered exactly as written.
        when (key) {
            "" -> isEnabled = false
            DELETE -> setOnClickListener { listener?.onDeleteClicked() }
            else -> setOnClickListener { listener?.onValueEntered(key) }
        }
    }

    override fun colorizeViews(themeController: ThemeController) {
        val background = themeController.getColor("messageArea.backgroundColor")
        // Key text contrasts with the panel background so the labels stay readable.
        keyColor = background.getContrastTextColorFromLuminance()
        setBackgroundColor(background)
    }

    companion object {
        /**
         * This is the label of the delete key and also the value createKey compares against to
         * choose onDeleteClicked.
         */
        private const val DELETE = "\u232B"
    }
}
