package com.synevik.library.repository.models.message

import com.synevik.library.ui.models.messages.MessageModel

/**
 * The defaults describe a customer message with no items and no bot parameters.
 */
class MMessageContent(
    val contentItems: List<MessageContentItem> = listOf(),
    val senderRole: MessageModel.From = MessageModel.From.CUSTOMER,
    val botParameters: MessageModel.BotParameters? = null,
)
