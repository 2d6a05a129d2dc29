/*
 * Builds the text to copy for one message: its mapped plain text, then one line per file part. The
 * result is emitted to the view model's copy flow.
 */
package com.synevik.library.ui.screens.chat.chat

import com.synevik.library.repository.models.mappers.messages.content.MessagePartsToContentMapper
import com.synevik.library.ui.models.messages.MessageModel
import com.synevik.library.ui.models.messages.MessagePart

internal class MessagesCopyText(private val message: MessageModel, private val viewModel: HcChatViewModel) {

    suspend operator fun invoke() {
        val mapper = MessagePartsToContentMapper()
        val content = mapper.map(message.messageParts)
        val files = buildString {
            message.messageParts.filterIsInstance<MessagePart.File>().forEach {
                // For example, a file named report.pdf adds "report.pdf | " followed by its url
                // and a newline.
                append(it.file.name).append(" | ").append(it.file.url).append("\n")
            }
        }
        // Null plain text copies as empty; the line breaks the parts end with are trimmed.
        viewModel.textToCopyFlow.emit("${content.plainText.orEmpty()}\n$files".trim())
    }
}
