package com.synevik.library.ui.screens.chat.chat

import com.synevik.library.ui.screens.chat.states.MessageViewState

/**
 * Signals InitialLoaded on messageStateFlow; the event carries no data.
 */
internal suspend fun HcChatViewModel.emitInitialLoaded() {
    messageStateFlow.emit(
        value = MessageViewState.InitialLoaded
    )
}
