/*
 * Collects chat data only while the owner is at least STARTED: collection is cancelled on stop and
 * restarted on the next start, and the call suspends until the owner is destroyed.
 */
package com.synevik.library.ui.screens.chat.chat

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import com.synevik.library.ui.models.chat.ChatData
import kotlinx.coroutines.flow.Flow

internal suspend fun observeChatData(owner: LifecycleOwner, flow: Flow<ChatData>, fragment: HcChatFragment) = owner.repeatOnLifecycle(Lifecycle.State.STARTED) {
    observeChatDataCollect(flow, fragment)
}
