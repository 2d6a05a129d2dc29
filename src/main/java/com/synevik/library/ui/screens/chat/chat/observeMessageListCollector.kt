/*
 * Casts the star-projected list to List<MessageModel> before passing it to the fragment's
 * updateMessageList.
 */
package com.synevik.library.ui.screens.chat.chat

import com.synevik.library.ui.models.messages.MessageModel

internal fun observeMessageListCollector(fragment: HcChatFragment, list: List<*>) = fragment.updateMessageList(list as List<MessageModel>)
