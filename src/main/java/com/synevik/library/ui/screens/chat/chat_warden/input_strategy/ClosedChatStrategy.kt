/*
 * Shows the closed-chat input, with a new-chat button only when creation is Allowed, then clears
 * the notification and hides the container under the keyboard.
 */
package com.synevik.library.ui.screens.chat.chat_warden.input_strategy

import com.synevik.library.ui.screens.chat.chat_warden.ChatWarden
import com.synevik.library.ui.screens.chat.chat_warden.ChatWardenState
import com.synevik.library.ui.screens.chats_list.ChatCreationAllowedState
import com.synevik.library.utils.extensions.cancelNotification
import com.synevik.library.utils.views.input.HcInputView

internal class ClosedChatStrategy(warden : ChatWarden, state: ChatWardenState) : InputStrategy(warden, state) {
    override fun setupInput() {
        super.setupInput()
        // Unknown, or any other value that is not Allowed, falls back to plain CLOSED. Both closed
        // states pass setInputState even while the lock is Closed.
        if (state.chatCreationAllowedState == ChatCreationAllowedState.Allowed) {
            setInputState(HcInputView.InputState.CLOSED_WITH_NEW_CHAT_BUTTON)
        } else {
            setInputState(HcInputView.InputState.CLOSED)
        }
        context.cancelNotification()
        binding.underKeyboardAdditionalChatContainer.hide()
    }
}
