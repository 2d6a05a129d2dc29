/*
 * Converts a remote NMessage into the UI MessageModel. Scalar fields are copied first. The body
 * then becomes message parts, either by parsing the text (for empty-content or tech messages) or
 * by mapping the structured content items. Attachments are mapped into file parts and deduplicated
 * against each other and against image parts. Knowledge-base messages finally have every part
 * replaced by one article, so later steps can clear or rewrite parts added earlier.
 */
package com.synevik.library.repository.models.mappers.messages

import com.gapps.library.utils.isVideoUrl
import com.synevik.library.repository.models.mappers.messages.content.NContentItemToMessageContentMapper
import com.synevik.library.repository.models.mappers.messages.content.NFileToMessageFileMapper
import com.synevik.library.repository.models.mappers.messages.messages_text_parcer_strategy.TextParserFactory
import com.synevik.library.repository.models.message.MMessageContent
import com.synevik.library.repository.models.remote.messages.NMessage
import com.synevik.library.ui.models.messages.MessageModel
import com.synevik.library.ui.models.messages.MessageModel.From
import com.synevik.library.ui.models.messages.MessagePart
import com.synevik.library.ui.models.messages.MessageTypes
import com.synevik.library.utils.Mapper

internal class NMessageToMessageItemMapper(
    private val textParserFactory: TextParserFactory,
    private val techToMessageTechMapper: NTechToMessageTechMapper,
    private val contentMapper: NContentItemToMessageContentMapper
) : AbstractMessageMapper(),
    Mapper<NMessage, MessageModel> {


    override suspend fun map(from: NMessage): MessageModel {
        return mapMessage(from)
    }


    private suspend fun mapMessage(message: NMessage): MessageModel {
        val messageBase = MessageModel().apply {
            // The client id is never null: it falls back to the bot option, then to an empty string.
            clientId = message.cid ?: message.parameters?.option ?: ""
            createdAtMillis = message.createdAt.getTime()
            agentId = message.agent
            // Only an explicit false hides the message; a null accessibility flag leaves it
            // visible to customers.
            isHiddenForCustomers = message.accessibleByCustomers == false
            // A message counts as a bot reply when it carries bot reply data, or when its type is
            // optionSelectionReply even without that data.
            isBotReply = message.botReply != null || message.type == "optionSelectionReply"
            id = message.id
            subject = message.subject
            botParameters = message.parameters.toBotParameters(
                externalId = message.externalId,
                messageType = message.type
            )
            tech = message.techData?.let { techToMessageTechMapper.map(it) }
            // Tech messages are looked up as the tech sender whatever their from field says;
            // senders other than agent or customer fall to SYSTEM below.
            senderType = From.fromValue(if (message.isTechType()) "tech" else message.from)
            messageType = when (senderType) {
                From.AGENT -> MessageTypes.CONTENT_AGENT
                From.CUSTOMER -> MessageTypes.CONTENT_CUSTOMER
                else -> MessageTypes.SYSTEM
            }
            // Markdown text takes priority over plain text.
            text = message.markdownText ?: message.text ?: ""


            if (message.isContentEmpty() || message.isTechType()) {
                // The parser receives the model being built along with the text, not a copy of its
                // fields.
                val parsedText = textParserFactory.parseMessageText(this, text ?: "", senderType, botParameters)
                messageParts.addAll(parsedText)
            } else {

                messageParts.addAll(
                    contentMapper.map(
                        MMessageContent(
                            contentItems = message.content ?: emptyList(),
                            senderRole = senderType,
                            botParameters = botParameters
                        )
                    )
                )
            }
        }

        // The file mapper takes the final body text, so it must be built after the apply block has
        // set it.
        val fileMapper = NFileToMessageFileMapper(messageBase.text)
        
        // Attachments the mapper returns null for are dropped; null attachments end up as no file
        // parts.
        val messageFiles = message.attachments?.mapNotNull { fileMapper.map(it) }

        val messageFileParts = if (!messageFiles.isNullOrEmpty()) {
            // For non-email messages without content, the parsed text parts are discarded and
            // rebuilt from the files. The File parts are still appended below and may overlap
            // them, which dedupeContentParts then resolves.
            if (!message.isEmailType() && message.isContentEmpty()) {
                with(messageBase.messageParts) {    //remove parsed wrong text and add file part
                    clear()
                    addAll(toMessageParts(messageFiles))
                }
            }

            messageFiles.map { file ->
                MessagePart.File(file)
            }
        } else {
            emptyList()
        }

        messageBase.messageParts.addAll(messageFileParts)
        dedupeContentParts(messageBase.messageParts)

        // Video detection reads the raw text field, not the markdown text chosen above.
        messageBase.isVideo = message.text.isVideoUrl

        messageBase.isEdited = message.isEdited
        messageBase.isRead = message.isRead
        messageBase.isEmail = message.isEmailType()

        // A missing broadcast is passed as id -1.
        messageBase.broadcast = parseMessageLabel(
            message.broadcast?.id ?: -1,
            messageBase.isOwnMessage && !messageBase.messageType.isImage(),
            message.hasBroadcastId(),
            message.isBroadcastTypeThree(),
            message.isSendingTypeOneAndTypeOne(),
            message.isSendingTypeTwoAndTypeOne(),
            message.isSendingTypeTwoAndTypeTwo(),
            message.isEmailType(),
            message.isCustomerNotifiedAgentMessage()
        )

        // For knowledge-base messages all parts built so far are dropped for one article; a
        // missing attachment gives articleId -1 and a null title and description.
        if (messageBase.messageType.isKb()) {
            with(messageBase.messageParts) {
                clear()
                add(
                    MessagePart.Article(
                        MessageModel.Article(
                            articleId = message.attachment?.id ?: -1,
                            title = message.attachment?.title,
                            description = message.attachment?.preview
                        )
                    )
                )
            }
        }
        return messageBase
    }

    /**
     * Moves file parts to the end, keeping the first per URL and dropping any whose URL equals an
     * Image part's URL. Example: [Text, Image(a), File(a), File(b), File(b)] keeps File(a) and the
     * first File(b), the image drops File(a), leaving [Text, Image(a), File(b)] when both File(b)
     * parts are equal.
     */
    private fun dedupeContentParts(contentParts: MutableList<MessagePart>) {
        val fileParts = contentParts.filterIsInstance<MessagePart.File>()
        val uniqueFiles = fileParts
            .distinctBy { it.file.url }
            .toMutableList()

        // removeAll works by equality, so a repeated-URL file part not equal to the kept one stays
        // in place.
        contentParts.removeAll(uniqueFiles)

        contentParts
            .filterIsInstance<MessagePart.Image>()
            .forEach { imagePart ->
                uniqueFiles.removeAll { filePart -> imagePart.isFileUrl(filePart) }
            }

        contentParts.addAll(uniqueFiles)
    }

    private fun MessagePart.Image.isFileUrl(filePart: MessagePart.File): Boolean {
        return url == filePart.file.url
    }

}
