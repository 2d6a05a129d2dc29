/*
 * Forwards each emitted typing signal to the fragment until the flow ends or is cancelled.
 */
package com.synevik.library.ui.screens.chat.chat

import kotlinx.coroutines.flow.Flow

internal suspend fun observeTypingStateCollect(flow: Flow<Unit>, fragment: HcChatFragment) = flow.collect { observeTypingStateCollector(fragment, it) }
