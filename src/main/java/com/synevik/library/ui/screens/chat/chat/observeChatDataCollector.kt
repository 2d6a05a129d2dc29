/*
 * Hands one ChatData value to the fragment's renderChatData for display.
 */
package com.synevik.library.ui.screens.chat.chat

import com.synevik.library.ui.models.chat.ChatData

internal fun observeChatDataCollector(fragment: HcChatFragment, data: ChatData) = fragment.renderChatData(data)
