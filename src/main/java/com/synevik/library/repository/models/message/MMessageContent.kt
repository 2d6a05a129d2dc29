/*
 * Groups the content items of a message with the sender role, which defaults to customer, and
 * optional bot parameters.
 */
package com.synevik.library.repository.models.message

import com.synevik.library.repository.models.remote.messages.NContentItem
import com.synevik.library.ui.models.messages.MessageModel

internal class MMessageContent(
    val contentItems: List<NContentItem> = listOf(),
    val senderRole: MessageModel.From = MessageModel.From.CUSTOMER,
    val botParameters: MessageModel.BotParameters? = null,
)
