/*
 * Base for the strategies that lay out the chat's message area for one chat condition. Each
 * strategy takes a warden and a state: setupInput lays out the input and onAnswer handles the
 * user's answer. Subclasses call super.setupInput first, so typing emulation is stopped and the
 * hint is set before their own layout. Shared helpers hide the area, pick the keyboard type,
 * prefill customer data and block state changes while the chat is closed.
 */
package com.synevik.library.ui.screens.chat.chat_warden.input_strategy

import android.content.Context
import android.text.InputType
import com.synevik.library.R
import com.synevik.library.databinding.FragmentHcChatBinding
import com.synevik.library.ui.models.messages.MessageModel
import com.synevik.library.ui.screens.chat.chat.HcChatViewModel
import com.synevik.library.ui.screens.chat.chat_warden.ChatWarden
import com.synevik.library.ui.screens.chat.chat_warden.ChatWardenState
import com.synevik.library.ui.screens.chat.chat_warden.HcChatLock
import com.synevik.library.utils.logger.HcLogger
import com.synevik.library.utils.uri.SUri
import com.synevik.library.utils.views.input.HcInputView

internal abstract class InputStrategy(private val warden: ChatWarden, protected val state: ChatWardenState) {

    /**
     * The binding, context, logger and view model are fetched from the warden once at
     * construction, so the strategy keeps using the binding that existed then.
     */
    protected val binding: FragmentHcChatBinding = warden.getBinding()
    protected val context: Context = warden.getBinding().root.context
    protected val logger: HcLogger = warden.getLogger()
    protected val viewModel: HcChatViewModel = warden.getViewModel()

    protected val botParameters: MessageModel.BotParameters?
        get() = state.botParameters

    init {
        logger.logDebug(TAG, "BotStrategy: ${this::class.java.name}")
    }

    protected fun hideInput() {
        logger.logDebug(TAG, "hide input")
        binding.messageAreaContainer.hide()
    }

    protected fun updateInputType() {
        val inputTypeFlags = when (botParameters?.fieldType) {
            MessageModel.BotParameters.FieldType.URL -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_URI
            MessageModel.BotParameters.FieldType.FLOAT -> InputType.TYPE_CLASS_NUMBER or
                    InputType.TYPE_NUMBER_FLAG_DECIMAL
            MessageModel.BotParameters.FieldType.INT -> InputType.TYPE_CLASS_NUMBER
            // The key path is joined with dots, so ["customer", "email"] gives "customer.email"
            // and an email keyboard; any other string key gets multi-line text.
            MessageModel.BotParameters.FieldType.STRING -> when (botParameters?.fieldKey?.joinToString(".")) {
                "customer.email" -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS
                "customer.phone" -> InputType.TYPE_CLASS_PHONE
                else -> InputType.TYPE_CLASS_TEXT or
                        InputType.TYPE_TEXT_FLAG_MULTI_LINE or
                        InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
            }

            else -> InputType.TYPE_CLASS_TEXT or
                    InputType.TYPE_TEXT_FLAG_MULTI_LINE or
                    InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
        }

        binding.messageAreaContainer.setInputType(inputTypeFlags)
    }

    protected fun fillPreselectedText() {
        // Without bot parameters any earlier prefill is cleared; without a current user the
        // earlier prefill is left as it is.
        if (botParameters == null) {
            binding.messageAreaContainer.setPreselectedText(null)
            return
        }

        val customerData = viewModel.currentUserModel ?: return

        val value = when {
            // Only keys that start with customer followed by email or phone are filled, so
            // ["customer", "phone"] takes the user's phone. Any other key sets the prefill to
            // null.
            botParameters?.fieldKey?.firstOrNull() == "customer" -> {
                when (botParameters?.fieldKey?.getOrNull(1)) {
                    "email" -> customerData.email
                    "phone" -> customerData.phone
                    else -> null
                }
            }
            else -> null
        }

        binding.messageAreaContainer.setPreselectedText(value)
    }

    protected fun notifyInputOpened() {
        warden.startEmulateTyping()
    }

    protected fun notifyInputClosed() {
        warden.stopEmulateTyping()
    }

    protected fun setInputState(inputState: HcInputView.InputState) {
        // Checks the warden's current lock, not the state snapshot. While the lock is Closed, only
        // the two closed states are applied, and any other request is logged and dropped.
        if (warden.getChatLock() is HcChatLock.Closed && inputState != HcInputView.InputState.CLOSED && inputState != HcInputView.InputState.CLOSED_WITH_NEW_CHAT_BUTTON) {
            logger.logDebug(TAG, "Chat is closed. We cant change the input state: $inputState")
        } else {
            logger.logDebug(TAG, "Input state: ${inputState.name}")
            binding.messageAreaContainer.setState(inputState)
        }
    }

    /**
     * Hooks for subclasses: if acceptText rejects a typed answer, onAnswer passes getFallbackText
     * to the listener instead of answering the bot.
     */
    open fun getFallbackText() : String? = null

    open fun acceptText(text: String) = true

    open fun onAnswer(
        text: String?,
        departmentId: String?,
        subject: String?,
        uri: SUri?,
        item: MessageModel.AnswerVariant?,
    ) {
        val params = botParameters ?: run {
            logger.logError(TAG, "BotStrategy.onAnswer: Parameters are null")
            return
        }

        // A rejected text returns before any hiding, so the input stays open; null text skips the
        // check.
        if (text != null && !acceptText(text)) {
            warden.getListener().onMessageSent(getFallbackText())
            return
        }

        // Boolean fields send the variant title as text and its value as data; other fields send
        // the typed text as both text and data.
        if (params.fieldType == MessageModel.BotParameters.FieldType.BOOLEAN) {
            viewModel.answerBot(params, text = item?.title, data = item?.value)
        } else {
            viewModel.answerBot(params, item, text = text, data = text)
        }

        hideInput()

        notifyInputOpened()
        binding.messageAreaContainer.hideAnswers()
        binding.underKeyboardAdditionalChatContainer.reset()
    }

    /**
     * Stops typing emulation when the screen resumes.
     */
    open fun onResume() {
        notifyInputClosed()
    }

    open fun setupInput() {
        notifyInputClosed()

        // A null or blank placeholder falls back to the default hint resource.
        val hint = botParameters?.placeholder
        if (hint.isNullOrBlank()) {
            binding.messageAreaContainer.setHint(context.getString(R.string.hc_message_hint))
        } else {
            binding.messageAreaContainer.setHint(hint)
        }
    }

    companion object {
        const val TAG = "ChatWarden"
    }
}
