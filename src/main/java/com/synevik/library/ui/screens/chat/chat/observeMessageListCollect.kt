/*
 * Forwards each emitted message list to the fragment until the flow ends or is cancelled.
 */
package com.synevik.library.ui.screens.chat.chat

import kotlinx.coroutines.flow.Flow

internal suspend fun observeMessageListCollect(flow: Flow<List<*>>, fragment: HcChatFragment) = flow.collect { observeMessageListCollector(fragment, it) }
