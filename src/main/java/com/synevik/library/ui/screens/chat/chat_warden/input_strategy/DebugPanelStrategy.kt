/*
 * A strategy whose onAnswer discards every answer and whose setupInput only runs the base setup,
 * which stops typing emulation and sets the hint.
 */
package com.synevik.library.ui.screens.chat.chat_warden.input_strategy

import com.synevik.library.ui.models.messages.MessageModel
import com.synevik.library.ui.screens.chat.chat_warden.ChatWarden
import com.synevik.library.ui.screens.chat.chat_warden.ChatWardenState
import com.synevik.library.utils.uri.SUri

internal class DebugPanelStrategy protected constructor() : InputStrategy(
    null as ChatWarden,
    null as ChatWardenState
) {

    /**
     * The body is empty: no message is sent and the input is left as it is.
     */
    override fun onAnswer(
        text: String?,
        departmentId: String?,
        subject: String?,
        uri: SUri?,
        item: MessageModel.AnswerVariant?
    ) { }

    override fun setupInput() {
        super.setupInput()
    }
}
