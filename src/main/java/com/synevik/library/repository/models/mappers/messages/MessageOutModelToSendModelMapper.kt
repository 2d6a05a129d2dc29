/*
 * Builds the outgoing send payload from a composed message. The Text parts are first joined into a
 * fallback body. When the content-parts mapper yields items, its content, markdown and plain text
 * replace that body. Attachment descriptions are then appended to those text forms. HTML is only
 * set or extended when the joined Text parts are non-blank.
 */
package com.synevik.library.repository.models.mappers.messages

import com.synevik.library.repository.models.mappers.messages.content.MessagePartsToContentMapper
import com.synevik.library.repository.models.mappers.messages.content.OutFilesToContentBundle
import com.synevik.library.repository.remote.messages.model.MessageOutModel
import com.synevik.library.repository.remote.messages.model.MessageSendModel
import com.synevik.library.ui.models.messages.MessagePart
import com.synevik.library.utils.Mapper

class MessageOutModelToSendModelMapper : Mapper<MessageOutModel, MessageSendModel> {

    override suspend fun map(from: MessageOutModel): MessageSendModel {
        val t = from
        // Only Text parts count here. Parts "Hi" and "there" give "Hi\nthere", while an empty or
        // text-free list gives an empty string, which later keeps HTML from being set.
        val text = t.contentParts.filterIsInstance<MessagePart.Text>().joinToString("\n") { it.value }
        val subject = t.emailSubject
        val sender = t.from
        val files = t.files?.map { MessageSendModel.File(it) } ?: emptyList()
        val type = t.type
        val chatId = t.chatId

        val message = MessageSendModel(
            chatId = chatId,
            from = sender,
            emailSubject = subject,
            text = text,
            files = files,
            cid = t.cid,
            type = type
        )

        t.contentParts.let {
            val contentParts = MessagePartsToContentMapper().map(it)
            // With no content items, the joined text from above stays as the body and content is
            // set to an empty list rather than left unset.
            if (contentParts.contentItems.isNotEmpty()) {
                message.content = contentParts.contentItems
                message.markdownText = contentParts.markdown
                message.text = contentParts.plainText
                if (!text.isNullOrBlank()) {
                    message.htmlText = contentParts.html
                }
            } else {
                message.content = emptyList()
            }
        }

        // Attachment descriptions are appended to the text built from the content parts
        val attachments = t.files
        if (attachments != null) {
            OutFilesToContentBundle().map(attachments).let { bundle ->
                message.markdownText = (message.markdownText ?: "") + bundle.markdown
                message.text = (message.text ?: "") + bundle.plainText
                if (!text.isNullOrBlank()) {
                    message.htmlText = (message.htmlText ?: "") + bundle.html
                }
            }
        }

        return message
    }

}
