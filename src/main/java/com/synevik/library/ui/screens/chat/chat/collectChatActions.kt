/*
 * Collects chat actions into the fragment only while the owner is at least started.
 */
package com.synevik.library.ui.screens.chat.chat

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle

import com.synevik.library.ui.screens.chat.states.ChatActionsViewState

import kotlinx.coroutines.flow.Flow

internal suspend fun collectChatActions(
    owner: LifecycleOwner,
    flow: Flow<ChatActionsViewState>,
    fragment: HcChatFragment
) {
    // Drops below STARTED cancel the collection, and a return relaunches it with a fresh
    // collector; the call suspends until the owner is destroyed.
    owner.repeatOnLifecycle(Lifecycle.State.STARTED) {
        flow.collect(ChatActionsCollector(fragment))
    }
}
