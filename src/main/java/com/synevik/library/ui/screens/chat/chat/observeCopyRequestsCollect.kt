/*
 * Forwards each emitted copy string to the fragment until the flow ends or is cancelled.
 */
package com.synevik.library.ui.screens.chat.chat

import kotlinx.coroutines.flow.Flow

internal suspend fun observeCopyRequestsCollect(flow: Flow<String>, fragment: HcChatFragment) = flow.collect { observeCopyRequestsCollector(fragment, it) }
