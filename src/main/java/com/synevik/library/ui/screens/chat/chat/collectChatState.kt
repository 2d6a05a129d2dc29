/*
 * Collects chat view states into the fragment while the owner is at least started.
 */
package com.synevik.library.ui.screens.chat.chat

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle

import com.synevik.library.ui.screens.chat.states.ChatViewState

import kotlinx.coroutines.flow.Flow

internal suspend fun collectChatState(
    owner: LifecycleOwner,
    flow: Flow<ChatViewState>,
    fragment: HcChatFragment
) {
    // Stopping cancels this block, so states emitted while stopped are not rendered unless the
    // flow replays them.
    owner.repeatOnLifecycle(Lifecycle.State.STARTED) {
        flow.collect(ChatStateCollector(fragment))
    }
}
