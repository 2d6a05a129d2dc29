/*
 * Lets the user answer a bot field through a picker, chosen by the field type, instead of the text
 * input. The answer then goes through the base bot-answer path.
 */
package com.synevik.library.ui.screens.chat.chat_warden.input_strategy

import com.synevik.library.ui.models.messages.MessageModel
import com.synevik.library.ui.screens.chat.chat_warden.ChatWarden
import com.synevik.library.ui.screens.chat.chat_warden.ChatWardenState
import com.synevik.library.utils.extensions.cancelNotification
import com.synevik.library.utils.uri.SUri
import com.synevik.library.utils.views.input.HcInputView

internal class DateStrategy(warden : ChatWarden, state: ChatWardenState) : InputStrategy(warden, state) {

    override fun onAnswer(
        text: String?,
        departmentId: String?,
        subject: String?,
        uri: SUri?,
        item: MessageModel.AnswerVariant?,
    ) {
        // Hides the picker first, so it is gone even if the base method returns early on null
        // parameters or rejected text.
        binding.underKeyboardAdditionalChatContainer.hide()
        super.onAnswer(text, departmentId, subject, uri, item)
    }

    override fun setupInput() {
        super.setupInput()

        val params = botParameters ?: return
        val fieldType = params.fieldType

        binding.underKeyboardAdditionalChatContainer.setAttachedToKeyboardEvents(false)
        hideInput()
        context.cancelNotification()

        binding.additionalChatContainer.hide()

        // The input state and the picker both follow the same field type.
        setInputState(HcInputView.InputState.fromFieldType(fieldType))
        binding.underKeyboardAdditionalChatContainer.showPicker(fieldType)
    }
}
