package com.synevik.library.ui.screens.chat.chat

import com.synevik.library.ui.screens.chat.states.MessageViewState

/**
 * Signals InitialLoaded on messageViewEvents; the event carries no data.
 */
internal suspend fun HcChatViewModel.emitInitialLoaded() {
    messageViewEvents.emit(
        value = MessageViewState.InitialLoaded
    )
}
