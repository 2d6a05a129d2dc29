/*
 * Turns one user-changed event into an online or offline user state, tagged with that user's id,
 * and emits it to the view model's user state flow.
 */
package com.synevik.library.ui.screens.chat.chat

import com.synevik.library.repository.models.socket.new_api.onliner.SUserChanged
import com.synevik.library.ui.models.chat.UserState
import com.synevik.library.ui.models.chat.UserStateData

internal class AgentOnlineUpdate(private val changed: SUserChanged, private val viewModel: HcChatViewModel) {

    suspend operator fun invoke() {
        viewModel.userStateFlow.emit(if (changed.isOnline()) UserStateData(UserState.ONLINE, changed.getId()) else UserStateData(UserState.OFFLINE, changed.getId()))
    }
}
