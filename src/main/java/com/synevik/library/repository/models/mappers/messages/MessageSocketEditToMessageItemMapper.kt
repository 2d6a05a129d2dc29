/*
 * Turns a socket edit event into a UI message model marked as sent by the customer, carrying over
 * the id and the read and edited flags. Content items are mapped with the current role from the
 * text parsing tools and added first. Attachments are mapped and appended after them, so file
 * parts follow content parts.
 */
package com.synevik.library.repository.models.mappers.messages

import com.synevik.library.repository.models.mappers.messages.content.NContentItemToMessageContentMapper
import com.synevik.library.repository.models.mappers.messages.content.NFileToMessageFileMapper
import com.synevik.library.repository.models.mappers.messages.utils.TextParsingTools
import com.synevik.library.repository.models.message.MMessageContent
import com.synevik.library.repository.models.socket.new_api.MessageSocketEdit
import com.synevik.library.ui.models.messages.MessageModel
import com.synevik.library.utils.Mapper

internal class MessageSocketEditToMessageItemMapper(
    private val textParsingTools: TextParsingTools,
    private val contentMapper: NContentItemToMessageContentMapper
) : AbstractMessageMapper(), Mapper<MessageSocketEdit, MessageModel> {

    override suspend fun map(from: MessageSocketEdit): MessageModel {
        return parseContent(contentMapper, from)
    }

    private suspend fun parseContent(
        contentMapper: NContentItemToMessageContentMapper,
        message: MessageSocketEdit
    ): MessageModel {
        val model = MessageModel(
            id = message.id,
            senderType = MessageModel.From.CUSTOMER,
            isRead = message.isRead,
            isEdited = message.isEdited
        )
        val contentItems = message.content
        // When content is null this step is skipped, and only file parts, if any, are added.
        if (contentItems != null) {
            val content = contentMapper.map(MMessageContent(contentItems, textParsingTools.currentRole))
            model.apply {
                messageParts.addAll(content)
            }
        }
        val nFileToModel = NFileToMessageFileMapper(model.type)
        // Files the file mapper returns null for are dropped. The mapper is built with the model's
        // type, and the inherited toMessageParts turns the remaining files into parts.
        val files = message.files?.mapNotNull { nFileToModel.map(it) }
        if (files != null) {
            model.apply {
                messageParts.addAll(toMessageParts(files))
            }
        }

        return model
    }
}
