/*
 * Turns a remote MessageOutModel into the MessageModel used by the UI. Identity, timing and sender
 * fields are copied first, and the sender decides the message type. The body then comes either
 * from the first bot text, parsed with its bot parameters, or from the content parts, where plain
 * text parts are re-parsed. File parts are appended after the body, followed by display time,
 * status flags and a broadcast label.
 */
package com.synevik.library.repository.models.mappers.messages

import com.synevik.library.repository.models.mappers.messages.content.OutFileToMessageFileMapper
import com.synevik.library.repository.models.mappers.messages.content.TextBundleToMessagePartMapper
import com.synevik.library.repository.models.mappers.messages.messages_text_parcer_strategy.TextParserFactory
import com.synevik.library.repository.models.time.TimeData
import com.synevik.library.repository.remote.messages.model.MessageOutModel
import com.synevik.library.ui.models.messages.MessageModel
import com.synevik.library.ui.models.messages.MessageModel.From
import com.synevik.library.ui.models.messages.MessagePart
import com.synevik.library.ui.models.messages.MessageTypes
import com.synevik.library.utils.Mapper
import com.synevik.library.utils.extensions.toDisplayTime

/**
 * Maps [MessageOutModel] to [MessageModel]
 */
internal class MessageOutModelToMessageItemMapper constructor(
    private val textParserFactory: TextParserFactory,
    private val textBundleToMessagePartMapper: TextBundleToMessagePartMapper,
) : Mapper<MessageOutModel, MessageModel>, AbstractMessageMapper() {

    private suspend fun parseMessage(message: MessageOutModel): MessageModel {
        val parsedMessage = MessageModel().apply {
            id = message.id
            clientId = message.cid
            createdAtMillis = message.timeMilliseconds
            agentId = message.agentId
            senderType = From.fromValue(message.from)
            isPrivate = message.type == "private"
            isBotReply = message.botAnswer != null
            botParameters = message.botAnswer.answerToBotParameters()
            messageType = when (senderType) {
                From.CUSTOMER -> MessageTypes.CONTENT_CUSTOMER
                From.AGENT -> MessageTypes.CONTENT_AGENT
                else -> MessageTypes.SYSTEM
            }
        }

        // If any Bot part exists, only the first one is parsed and all other content parts are
        // skipped.
        val botText = message.contentParts.filterIsInstance<MessagePart.Bot>().firstOrNull()
        if (botText != null) {
            val parts = textParserFactory.parseMessageText(
                currentMessage = parsedMessage,
                text = botText.value,
                role = parsedMessage.senderType,
                parameters = parsedMessage.botParameters
            )
            parsedMessage.messageParts.addAll(parts)
        } else {
            parsedMessage.messageParts.addAll(message.contentParts.flatMap {
                if (it is MessagePart.Text) {
                    // Text parts that already have a rich value are kept as they are. Only plain
                    // ones are split by the default parser.
                    if (it.richValue.isNullOrEmpty()) {
                        textParserFactory.defaultParserStrategy.parse(
                            role = parsedMessage.senderType,
                            text = it.value
                        )
                    } else {
                        listOf(it)
                    }
                } else {
                    listOf(it)
                }
            })
        }

        // The file mapper is built after the body parts are added, so it gets parsedMessage.text
        // as it stands at that point.
        val messageFileMapper = OutFileToMessageFileMapper(parsedMessage.text)
        // Files that map to null are dropped, and a null file list adds no parts.
        val files = message.files?.mapNotNull {
            messageFileMapper.map(it)
        }
        if (files != null) {
            parsedMessage.messageParts.addAll(toMessageParts(files))
        }

        parsedMessage.tech = null
        parsedMessage.createdAtText = TimeData(parsedMessage.createdAtMillis).toDisplayTime()
        parsedMessage.isLoading = false

        // Mapped messages always start unread and unsent, with no loading state.
        parsedMessage.isRead = false
        parsedMessage.isError = message.failed
        parsedMessage.isSent = false

        // Marks bot replies that are not AI replies as PRIVATE. The non-null assertion holds
        // because answerToBotParameters returns parameters whenever botAnswer is present.
        parsedMessage.broadcast = parseMessageLabel(
            isPrivateMessage = parsedMessage.isBotReply && !parsedMessage.botParameters!!.isAi
        )

        return parsedMessage
    }

    override suspend fun map(from: MessageOutModel): MessageModel = parseMessage(from)

}
