package com.synevik.library.ui.screens.chat.chat

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.Flow

// Collects the flow only while the owner is at least STARTED
internal suspend fun HcChatFragment.collectChatsStateWhileStarted(owner: LifecycleOwner, flow: Flow<Any>) = owner.repeatOnLifecycle(Lifecycle.State.STARTED) {
    // Cancelled below STARTED and restarted with a fresh collector each time it returns.
    flow.collect(ChatsStateCollector<Any>(this@collectChatsStateWhileStarted))
}
