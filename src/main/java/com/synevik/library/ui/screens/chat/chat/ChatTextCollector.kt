/*
 * Pushes each string emitted by a flow into the fragment's input text.
 */
package com.synevik.library.ui.screens.chat.chat

import kotlinx.coroutines.flow.FlowCollector

internal class ChatTextCollector(
    private val fragment: HcChatFragment
) : FlowCollector<String> {

    override suspend fun emit(text: String) {
        fragment.setInputText(text)
    }
}
