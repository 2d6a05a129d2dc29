/*
 * Shows a rating prompt when the chat state holds a rating. It closes the text input, hides the
 * keyboard and switches the container under the keyboard to a 3-point or 5-point rating view,
 * normal or inverted.
 */
package com.synevik.library.ui.screens.chat.chat_warden.input_strategy

import com.synevik.library.ui.screens.chat.chat_warden.ChatWarden
import com.synevik.library.ui.screens.chat.chat_warden.ChatWardenState
import com.synevik.library.utils.extensions.hideKeyboard
import com.synevik.library.utils.views.additional_chat_container.AdditionalChatContainer
import com.synevik.library.utils.views.input.HcInputView

internal class RatingStrategy(warden: ChatWarden, state: ChatWardenState) : InputStrategy(warden, state) {

    private val chatWarden = warden

    override fun onResume() {
        super.onResume()

        // Resuming always hides the additional container. Only setupInput puts a rating view back,
        // and only when a rating exists.
        chatWarden.setAdditionalState(AdditionalChatContainer.State.HIDDEN)
    }

    override fun setupInput() {
        super.setupInput()

        val rating = state.rating
        // With no rating, the input state and the additional container are left as they were.
        if (rating == null) {
            logger.logDebug("ChatWarden", "Rating is null")
            return
        }

        setInputState(HcInputView.InputState.CLOSED)
        context.hideKeyboard()

        binding.underKeyboardAdditionalChatContainer.reset()

        // 3-point or 5-point rating, optionally inverted
        val newState: AdditionalChatContainer.State = if (rating.ratingType == 3) {
            if (rating.isInverted) AdditionalChatContainer.State.RATING_3_INVERTED
            else AdditionalChatContainer.State.RATING_3
        } else {
            // Every ratingType other than 3, for example 4 or 0, lands here and shows a 5-point
            // rating.
            if (rating.isInverted) AdditionalChatContainer.State.RATING_5_INVERTED
            else AdditionalChatContainer.State.RATING_5
        }

        chatWarden.setAdditionalState(newState)
    }
}
