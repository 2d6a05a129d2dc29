/*
 * Free-text input for an AI conversation: each answer goes out as an ordinary message rather than
 * a bot answer, and typing emulation starts right after the send.
 */
package com.synevik.library.ui.screens.chat.chat_warden.input_strategy

import com.synevik.library.ui.models.messages.MessageModel
import com.synevik.library.ui.screens.chat.chat_warden.ChatWarden
import com.synevik.library.ui.screens.chat.chat_warden.ChatWardenState
import com.synevik.library.utils.uri.SUri
import com.synevik.library.utils.views.input.HcInputView

internal class AiStrategy(warden : ChatWarden, state: ChatWardenState) : InputStrategy(warden, state) {

    override fun onAnswer(
        text: String?,
        departmentId: String?,
        subject: String?,
        uri: SUri?,
        item: MessageModel.AnswerVariant?,
    ) {
        viewModel.sendMessage(text, departmentId, subject, uri)
        // Starts the warden's typing emulation after sending; the base setupInput stops it again
        // on the next setup.
        notifyInputOpened()
        binding.messageAreaContainer.hideAnswers()
    }

    override fun setupInput() {
        super.setupInput()

        binding.underKeyboardAdditionalChatContainer.setAttachedToKeyboardEvents(true)
        // Always text only, whatever isAttachmentsEnabled says, unlike DefaultInputStrategy.
        setInputState(HcInputView.InputState.INPUT_ONLY)

        binding.messageAreaContainer.hideAnswers()
        binding.additionalChatContainer.show()
        binding.underKeyboardAdditionalChatContainer.reset()
    }
}
