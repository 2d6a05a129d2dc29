package com.synevik.library.ui.screens.chat.chat

/**
 * List<*> carries no element type. The list reaches updateMessageList as emitted, without copying.
 */
internal fun observeMessageListCollector(fragment: HcChatFragment, list: List<*>) = fragment.updateMessageList(list)
