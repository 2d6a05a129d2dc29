/*
 * Collects a bot field value through tappable answer variants, and boolean fields get generated
 * yes/no variants. setupInput writes the chosen list back into the shared bot parameters, so
 * onAnswer later sees non-null answerVariants and answers from the tapped item. When there are no
 * variants, onAnswer defers to the base bot-answer path.
 */
package com.synevik.library.ui.screens.chat.chat_warden.input_strategy

import com.synevik.library.R
import com.synevik.library.ui.models.messages.MessageModel
import com.synevik.library.ui.screens.chat.chat_warden.ChatWarden
import com.synevik.library.ui.screens.chat.chat_warden.ChatWardenState
import com.synevik.library.utils.uri.SUri
import com.synevik.library.utils.views.input.HcInputView

internal class CollectionStrategy(warden : ChatWarden, state: ChatWardenState) : InputStrategy(warden, state) {

    /**
     * The values are the strings "true" and "false". For boolean fields they are sent as data,
     * while the localized title is sent as text.
     */
    private fun createYesNoAnswers() = listOf(
        MessageModel.AnswerVariant(
            value = "true",
            title = context.getString(R.string.hc_bot_answer_yes)
        ),
        MessageModel.AnswerVariant(
            value = "false",
            title = context.getString(R.string.hc_bot_answer_no)
        )
    )

    override fun onAnswer(
        text: String?,
        departmentId: String?,
        subject: String?,
        uri: SUri?,
        item: MessageModel.AnswerVariant?,
    ) {
        val params = botParameters ?: run {
            logger.logError(TAG, "CollectionStrategy.onAnswer: Parameters are null")
            return
        }

        when {
            params.answerVariants != null -> {

                if (params.fieldType == MessageModel.BotParameters.FieldType.BOOLEAN) {
                    viewModel.answerBot(params, text = item?.title, data = item?.value)
                } else {
                    // Non-boolean variants send the tapped item with the typed text; no data
                    // argument is passed here, unlike the base path.
                    viewModel.answerBot(params, item, text = text)
                }

                // With unlocksInput set, free text input reopens after the answer; otherwise the
                // area stays hidden and typing emulation starts.
                if (params.unlocksInput) {
                    binding.underKeyboardAdditionalChatContainer.setAttachedToKeyboardEvents(true)
                    binding.underKeyboardAdditionalChatContainer.reset()
                    setInputState(HcInputView.InputState.INPUT_ONLY)

                    binding.messageAreaContainer.hideAnswers()
                    binding.additionalChatContainer.show()
                } else {
                    hideInput()

                    notifyInputOpened()
                    binding.messageAreaContainer.hideAnswers()
                    binding.underKeyboardAdditionalChatContainer.reset()
                }
            }

            else -> {
                super.onAnswer(text, departmentId, subject, uri, item)
            }
        }
    }

    override fun setupInput() {
        super.setupInput()

        val params = botParameters ?: return
        val answers = if (params.fieldType == MessageModel.BotParameters.FieldType.BOOLEAN) {
            createYesNoAnswers()
        } else {
            params.answerVariants
        }

        binding.underKeyboardAdditionalChatContainer.setAttachedToKeyboardEvents(false)
        hideInput()

        // An empty or null list leaves the message area hidden with no answers shown.
        if (!answers.isNullOrEmpty()) {
            // Stores the list on the shared params object, so both showAnswers and a later
            // onAnswer see the generated yes/no variants.
            params.answerVariants = answers
            binding.underKeyboardAdditionalChatContainer.hide()
            binding.messageAreaContainer.showAnswers(params)
        }
    }
}
