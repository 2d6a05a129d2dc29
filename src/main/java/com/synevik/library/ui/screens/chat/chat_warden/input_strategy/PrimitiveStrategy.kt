package com.synevik.library.ui.screens.chat.chat_warden.input_strategy

import android.util.Patterns
import com.synevik.library.ui.models.messages.MessageModel.BotParameters.FieldType
import com.synevik.library.ui.screens.chat.chat_warden.ChatWarden
import com.synevik.library.ui.screens.chat.chat_warden.ChatWardenState
import com.synevik.library.utils.views.input.HcInputView

/**
 * Typed bot fields (INT, FLOAT, STRING, URL) answered from the keyboard. Text that does not parse
 * as the field's type, or as an email or phone for those customer keys, is rejected and the bot's
 * placeholder is shown instead.
 */
internal class PrimitiveStrategy(warden: ChatWarden, state: ChatWardenState) : InputStrategy(warden, state) {

    override fun acceptText(text: String): Boolean {
        val value = text.trim()
        return when (botParameters?.fieldType) {
            FieldType.INT -> value.toLongOrNull() != null
            FieldType.FLOAT -> value.toDoubleOrNull() != null
            FieldType.URL -> Patterns.WEB_URL.matcher(value).matches()
            else -> when (botParameters?.fieldKey?.joinToString(".")) {
                "customer.email" -> Patterns.EMAIL_ADDRESS.matcher(value).matches()
                "customer.phone" -> Patterns.PHONE.matcher(value).matches()
                else -> true
            }
        }
    }

    override fun getFallbackText(): String? = botParameters?.placeholder

    override fun setupInput() {
        super.setupInput()

        binding.underKeyboardAdditionalChatContainer.setAttachedToKeyboardEvents(true)
        setInputState(HcInputView.InputState.INPUT_ONLY)
        updateInputType()
        fillPreselectedText()

        binding.messageAreaContainer.hideAnswers()
        binding.additionalChatContainer.show()
        binding.underKeyboardAdditionalChatContainer.reset()
    }
}
