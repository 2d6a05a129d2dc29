/*
 * Blocks input by running the base setup, which stops typing emulation and sets the hint, and then
 * hiding the whole message area.
 */
package com.synevik.library.ui.screens.chat.chat_warden.input_strategy

import com.synevik.library.ui.screens.chat.chat_warden.ChatWarden
import com.synevik.library.ui.screens.chat.chat_warden.ChatWardenState

internal class BlockedStrategy(warden : ChatWarden, state: ChatWardenState) : InputStrategy(warden, state) {

    override fun setupInput() {
        super.setupInput()
        hideInput()
    }

}
