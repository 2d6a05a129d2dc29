/*
 * Collects copy requests only while the owner is at least STARTED, cancelling on stop and
 * collecting again on each restart.
 */
package com.synevik.library.ui.screens.chat.chat

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.Flow

internal suspend fun observeCopyRequests(owner: LifecycleOwner, flow: Flow<String>, fragment: HcChatFragment) = owner.repeatOnLifecycle(Lifecycle.State.STARTED) {
    observeCopyRequestsCollect(flow, fragment)
}
