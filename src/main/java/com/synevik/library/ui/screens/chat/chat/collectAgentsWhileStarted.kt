package com.synevik.library.ui.screens.chat.chat

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.Flow

// Collects the flow only while the owner is at least STARTED
internal suspend fun HcChatFragment.collectAgentsWhileStarted(owner: LifecycleOwner, flow: Flow<Any>) = owner.repeatOnLifecycle(Lifecycle.State.STARTED) {
    // Values must be lists; the collector checks only the List type, not its elements.
    flow.collect(AgentsCollector<Any>(this@collectAgentsWhileStarted))
}
