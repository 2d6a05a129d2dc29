/*
 * Keeps the fragment's input text in step with a flow while the owner is started.
 */
package com.synevik.library.ui.screens.chat.chat

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle

import kotlinx.coroutines.flow.Flow

internal suspend fun collectInputText(
    owner: LifecycleOwner,
    flow: Flow<String>,
    fragment: HcChatFragment
) {
    // Collection restarts on each return to STARTED, and the call returns only once the owner is
    // destroyed.
    owner.repeatOnLifecycle(Lifecycle.State.STARTED) {
        flow.collect(ChatTextCollector(fragment))
    }
}
