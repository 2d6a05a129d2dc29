package com.synevik.library.ui.screens.chat.chat

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.Flow

// Collects the flow only while the owner is at least STARTED
internal suspend fun HcChatFragment.onBindFlowLaunch6(owner: LifecycleOwner, flow: Flow<Any>) = owner.repeatOnLifecycle(Lifecycle.State.STARTED) {
    // Cancelled when the owner drops below STARTED; the flow is collected anew on every re-entry.
    collectFlowLaunch6(flow)
}
