/*
 * Forwards each emitted ChatData to the fragment, suspending until the flow ends or collection is
 * cancelled.
 */
package com.synevik.library.ui.screens.chat.chat

import com.synevik.library.ui.models.chat.ChatData
import kotlinx.coroutines.flow.Flow

internal suspend fun observeChatDataCollect(flow: Flow<ChatData>, fragment: HcChatFragment) = flow.collect { observeChatDataCollector(fragment, it) }
