/*
 * Adapts a flow of user state data into render calls on the fragment.
 */
package com.synevik.library.ui.screens.chat.chat

import com.synevik.library.ui.models.chat.UserStateData

import kotlinx.coroutines.flow.FlowCollector

internal class UserStateCollector(
    private val fragment: HcChatFragment
) : FlowCollector<UserStateData> {

    /**
     * Renders each value as it arrives, in the collecting coroutine.
     */
    override suspend fun emit(value: UserStateData) {
        fragment.renderUserState(value)
    }
}
