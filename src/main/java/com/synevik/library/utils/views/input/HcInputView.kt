/*
 * Builds its whole view tree in code inside one expandable layout: the answers column on top, then
 * the input row and the closed-chat row, and setState shows one of those two rows. setState,
 * setNewChatButtonVisible and showAnswers all expand the layout, while hide() collapses it and
 * closes the keyboard. Text, hint, input type and focus calls all go to the single RichEditText.
 * The listener passed to setListener goes straight to the answers column. colorizeViews derives
 * every color from the message area background and the theme's main color.
 */
package com.synevik.library.utils.views.input

import android.content.Context
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import com.synevik.library.R
import com.synevik.library.ui.models.messages.MessageModel
import com.synevik.library.ui.models.messages.MessageModel.BotParameters.FieldType
import com.synevik.library.utils.extensions.dpToPx
import com.synevik.library.utils.extensions.getContrastTextColorFromLuminance
import com.synevik.library.utils.extensions.loadFont
import com.synevik.library.utils.extensions.withAlphaFraction
import com.synevik.library.utils.theme_controller.ThemeController
import com.synevik.library.utils.views.chat_bot_views.AnswerSelectionView
import com.synevik.library.utils.views.edit_text.RichEditText
import com.synevik.library.utils.views.expandablelayout.HcExpandableLayout

/**
 * Message area: bot answers above a row of attach button, text field and send button, or a
 * closed-chat row that can offer a new chat. hide() collapses the whole area; setState and
 * showAnswers expand it again.
 */
class HcInputView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs), ThemeController.Listener {

    /**
     * This adds nothing to AnswerSelectionView.Listener, and setListener hands it to the answers
     * column unchanged.
     */
    interface Listener : AnswerSelectionView.Listener

    enum class InputState {
        INPUT_ONLY, INPUT_WITH_ATTACHMENTS, CLOSED, CLOSED_WITH_NEW_CHAT_BUTTON;

        companion object {
            /**
             * Bot fields take typed answers without attachments; no field means the plain chat
             * input.
             */
            fun fromFieldType(fieldType: FieldType?): InputState =
                if (fieldType == null || fieldType == FieldType.NONE) INPUT_WITH_ATTACHMENTS else INPUT_ONLY
        }
    }

    /**
     * The layout is inflated without attaching, and init adds it as the only child once its
     * content is built.
     */
    private val expandableLayout = LayoutInflater.from(context)
        .inflate(R.layout.layout_hc_input_view, this, false) as HcExpandableLayout
    private val answersView = AnswerSelectionView(context)
    private val attachButton = createIconButton(R.drawable.ic_hc_attach_file)
    private val sendButton = createIconButton(R.drawable.ic_hc_send)
    private val editText = RichEditText(context)
    private val inputRow = LinearLayout(context)
    private val closedText = createClosedText()
    private val newChatButton = createClosedText()
    private val closedRow = LinearLayout(context)

    private var state = InputState.INPUT_WITH_ATTACHMENTS
    /**
     * The new chat button shows only when this flag is set and the state is
     * CLOSED_WITH_NEW_CHAT_BUTTON.
     */
    private var newChatButtonVisible = false

    /**
     * This returns an empty string when the field holds no text, never null.
     */
    val messageText: String
        get() = editText.text?.toString().orEmpty()

    init {
        editText.apply {
            // A width of 0 with weight 1 lets the field take the room left between the two 48dp
            // buttons.
            layoutParams = LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f)
            background = null
            maxLines = 5
            typeface = context.loadFont(R.font.hc_font_regular)
            setHint(R.string.hc_message_hint)
        }
        inputRow.apply {
            gravity = Gravity.CENTER_VERTICAL
            addView(attachButton)
            addView(editText)
            addView(sendButton)
        }
        closedText.setText(R.string.hc_chat_closed)
        newChatButton.apply {
            setText(R.string.hc_start_new_chat)
            isClickable = true
        }
        closedRow.apply {
            orientation = LinearLayout.VERTICAL
            addView(closedText)
            addView(newChatButton)
        }
        answersView.visibility = GONE
        expandableLayout.addView(LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(answersView)
            addView(inputRow)
            addView(closedRow)
        })
        addView(expandableLayout)
        // The send button starts disabled and dimmed, and callers turn it on with setSendEnabled.
        setSendEnabled(false)
        // Applies the visibility for the default INPUT_WITH_ATTACHMENTS state before any caller
        // sets a state.
        setState(state)
    }

    private fun createIconButton(icon: Int) = AppCompatImageButton(context).apply {
        val size = context.dpToPx(48)
        layoutParams = LinearLayout.LayoutParams(size, size)
        background = null
        setImageResource(icon)
    }

    private fun createClosedText() = AppCompatTextView(context).apply {
        val padding = context.dpToPx(12)
        setPadding(padding, padding, padding, padding)
        gravity = Gravity.CENTER
        typeface = context.loadFont(R.font.hc_font_regular)
    }

    fun setState(state: InputState) {
        this.state = state
        // setState leaves the answers column alone, since showAnswers and hideAnswers manage it.
        val closed = state == InputState.CLOSED || state == InputState.CLOSED_WITH_NEW_CHAT_BUTTON
        inputRow.visibility = if (closed) GONE else VISIBLE
        attachButton.visibility = if (state == InputState.INPUT_WITH_ATTACHMENTS) VISIBLE else GONE
        closedRow.visibility = if (closed) VISIBLE else GONE
        // For example, CLOSED_WITH_NEW_CHAT_BUTTON with the flag false shows the closed text
        // alone.
        newChatButton.visibility =
            if (state == InputState.CLOSED_WITH_NEW_CHAT_BUTTON && newChatButtonVisible) VISIBLE else GONE
        // Closing the chat hides the keyboard, because the field it served is no longer shown.
        if (closed) hideKeyboard()
        expandableLayout.setExpanded(true)
    }

    fun setNewChatButtonVisible(isVisible: Boolean) {
        newChatButtonVisible = isVisible
        // This reapplies the current state, so it also expands the area if hide() had collapsed
        // it.
        setState(state)
    }

    fun hide() {
        hideKeyboard()
        expandableLayout.setExpanded(false)
    }

    fun showAnswers(parameters: MessageModel.BotParameters) {
        // Null answer variants give an empty column.
        answersView.setAnswers(parameters.answerVariants.orEmpty())
        answersView.visibility = VISIBLE
        // Both rows stay hidden while answers show. hideAnswers does not bring them back; a later
        // setState does.
        inputRow.visibility = GONE
        closedRow.visibility = GONE
        expandableLayout.setExpanded(true)
    }

    fun hideAnswers() {
        answersView.visibility = GONE
        answersView.setAnswers(emptyList())
    }

    fun setListener(listener: Listener?) {
        answersView.setListener(listener)
    }

    fun setText(text: String) {
        editText.setText(text)
        editText.setSelection(editText.length())
    }

    fun insertText(text: String) {
        val editable = editText.text ?: return
        // With no selection, both positions are -1 and become 0, so the text is inserted at the
        // start. A selection dragged backwards, for example from 5 to 2, is put in order and
        // replaces 2 to 5.
        val start = editText.selectionStart.coerceAtLeast(0)
        val end = editText.selectionEnd.coerceAtLeast(0)
        editable.replace(minOf(start, end), maxOf(start, end), text)
    }

    fun sendKeyEvent(event: KeyEvent) {
        // The event goes to the field itself, not to whichever view has focus.
        editText.dispatchKeyEvent(event)
    }

    fun setHint(hint: String) {
        editText.hint = hint
    }

    /**
     * Prefills an empty field, for example with the customer's email; null leaves the field as it
     * is.
     */
    fun setPreselectedText(text: String?) {
        // A field holding only spaces counts as empty and is overwritten. An empty string leaves
        // the field as it is, just like null.
        if (!text.isNullOrEmpty() && messageText.isBlank()) setText(text)
    }

    fun setInputType(inputType: Int) {
        editText.inputType = inputType
    }

    fun setInputEnabled(isEnabled: Boolean) {
        editText.isEnabled = isEnabled
        // The send button is left out here, because its state is set separately through
        // setSendEnabled.
        attachButton.isEnabled = isEnabled
    }

    fun setSendEnabled(isEnabled: Boolean) {
        sendButton.isEnabled = isEnabled
        // A disabled send button is shown at half opacity.
        sendButton.alpha = if (isEnabled) 1f else 0.5f
    }

    fun requestInputFocus() {
        editText.requestFocus()
    }

    fun showKeyboard() {
        // The field takes focus first, because the input method is shown for the focused view.
        editText.requestFocus()
        inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
    }

    fun hideKeyboard() {
        inputMethodManager.hideSoftInputFromWindow(editText.windowToken, 0)
    }

    /**
     * This is looked up from the context on every use.
     */
    private val inputMethodManager: InputMethodManager
        get() = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

    fun setOnAttachClickListener(action: () -> Unit) {
        // Each of these setters replaces its button's previous click listener.
        attachButton.setOnClickListener { action() }
    }

    fun setOnSendClickListener(action: () -> Unit) {
        sendButton.setOnClickListener { action() }
    }

    fun setOnNewChatClickListener(action: () -> Unit) {
        newChatButton.setOnClickListener { action() }
    }

    fun addTextChangedListener(watcher: TextWatcher) {
        editText.addTextChangedListener(watcher)
    }

    fun setRichTextListener(listener: RichEditText.Listener) {
        editText.setListener(listener)
    }

    override fun colorizeViews(themeController: ThemeController) {
        val background = themeController.theme.messageArea.backgroundColor
        val textColor = background.getContrastTextColorFromLuminance()
        // The hint is the text color at half alpha, and it is reused for the closed-chat text.
        val hintColor = textColor.withAlphaFraction(0.5f)
        val accent = themeController.mainColor
        expandableLayout.setBackgroundColor(background)
        editText.setTextColor(textColor)
        editText.setHintTextColor(hintColor)
        attachButton.setColorFilter(accent)
        sendButton.setColorFilter(accent)
        closedText.setTextColor(hintColor)
        newChatButton.setTextColor(accent)
        // The answers column takes its colors from the same theme.
        answersView.colorizeViews(themeController)
    }
}
