/*
 * Collects user states into the fragment with no lifecycle gating.
 */
package com.synevik.library.ui.screens.chat.chat

import com.synevik.library.ui.models.chat.UserStateData

import kotlinx.coroutines.flow.Flow

internal suspend fun collectUserStates(
    flow: Flow<UserStateData>,
    fragment: HcChatFragment
) {
    // Suspends until the flow completes or the caller's coroutine is cancelled, so values arrive
    // even while the fragment is stopped.
    flow.collect(UserStateCollector(fragment))
}
