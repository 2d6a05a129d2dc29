/*
 * Plain chat input: each answer is sent as an ordinary message, and attachments are offered when
 * the state allows them.
 */
package com.synevik.library.ui.screens.chat.chat_warden.input_strategy

import com.synevik.library.ui.models.messages.MessageModel
import com.synevik.library.ui.screens.chat.chat_warden.ChatWarden
import com.synevik.library.ui.screens.chat.chat_warden.ChatWardenState
import com.synevik.library.utils.uri.SUri
import com.synevik.library.utils.views.input.HcInputView

internal class DefaultInputStrategy(warden : ChatWarden, state: ChatWardenState) : InputStrategy(warden, state) {

    override fun onAnswer(
        text: String?,
        departmentId: String?,
        subject: String?,
        uri: SUri?,
        item: MessageModel.AnswerVariant?,
    ) {
        // No bot parameters are needed here, so unlike the base onAnswer this path never logs an
        // error or hides the input.
        viewModel.sendMessage(text, departmentId, subject, uri)
        binding.messageAreaContainer.hideAnswers()
        binding.underKeyboardAdditionalChatContainer.reset()
    }

    override fun setupInput() {
        super.setupInput()

        binding.underKeyboardAdditionalChatContainer.setAttachedToKeyboardEvents(true)

        // isAttachmentsEnabled is a val on the state given at construction, so this instance
        // always sees the same value.
        if (state.isAttachmentsEnabled) {
            setInputState(HcInputView.InputState.INPUT_WITH_ATTACHMENTS)
        } else {
            setInputState(HcInputView.InputState.INPUT_ONLY)
        }
        binding.messageAreaContainer.hideAnswers()
        binding.additionalChatContainer.show()
        binding.underKeyboardAdditionalChatContainer.reset()
    }

}
