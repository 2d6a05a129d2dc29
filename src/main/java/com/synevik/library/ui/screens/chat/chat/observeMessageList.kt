/*
 * Collects message lists only while the owner is at least STARTED, cancelling on stop and
 * collecting again on each restart.
 */
package com.synevik.library.ui.screens.chat.chat

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.Flow

internal suspend fun observeMessageList(owner: LifecycleOwner, flow: Flow<List<*>>, fragment: HcChatFragment) = owner.repeatOnLifecycle(Lifecycle.State.STARTED) {
    observeMessageListCollect(flow, fragment)
}
