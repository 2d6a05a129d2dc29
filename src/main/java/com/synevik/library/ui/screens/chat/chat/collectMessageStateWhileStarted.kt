package com.synevik.library.ui.screens.chat.chat

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.Flow

// Collects the flow only while the owner is at least STARTED
internal suspend fun HcChatFragment.collectMessageStateWhileStarted(owner: LifecycleOwner, flow: Flow<Any>) = owner.repeatOnLifecycle(Lifecycle.State.STARTED) {
    // Values must be MessageViewState; the collector casts them and throws on any other type.
    flow.collect(MessageStateCollector<Any>(this@collectMessageStateWhileStarted))
}
