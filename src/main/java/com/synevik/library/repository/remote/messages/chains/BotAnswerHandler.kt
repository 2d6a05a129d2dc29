/*
 * Sends a customer's reply to a bot question through the bot API and reports it as a sent message.
 * Messages not flagged as bot answers, or flagged as AI answers, pass to the next handler.
 * Otherwise the API response data, or a fresh NMessage when there is none, is overwritten with
 * fields of the outgoing message. It is then mapped to a message item and emitted as MessagesSent,
 * and the chain stops with true.
 */
package com.synevik.library.repository.remote.messages.chains

import androidx.lifecycle.LifecycleOwner
import com.synevik.library.repository.models.mappers.messages.NMessageToMessageItemMapper
import com.synevik.library.repository.models.remote.messages.NChatBotParameters
import com.synevik.library.repository.models.remote.messages.NMessage
import com.synevik.library.repository.models.time.TimeData
import com.synevik.library.repository.remote.api.BotApi
import com.synevik.library.repository.remote.messages.MessagesSender.SendEvent
import com.synevik.library.repository.remote.messages.model.MessageOutModel
import com.synevik.library.ui.models.messages.MessagePart
import com.synevik.library.utils.extensions.BotCommunicationException
import com.synevik.library.utils.logger.HcLogger
import kotlinx.coroutines.flow.MutableSharedFlow

internal class BotAnswerHandler(
    private val botApi: BotApi,
    private val messageMapper: NMessageToMessageItemMapper,
    private val logger: HcLogger
) : BaseMessageHandler() {

    @Throws(BotCommunicationException::class)
    override suspend fun handle(
        message: MessageOutModel,
        events: MutableSharedFlow<SendEvent>,
        lifecycleOwner: LifecycleOwner
    ): Boolean {
        if (!message.flagBotAnswer) {
            return super.handle(message, events, lifecycleOwner)
        }

        logger.logDebug("BaseMessageHandler", "bot answer")

        // AI answers are left for a later handler even though they carry the bot-answer flag.
        if (message.botAnswer?.isAiAnswer == true) {
            return super.handle(message, events, lifecycleOwner)
        }

        val botAnswer = message.botAnswer
            ?: throw IllegalArgumentException("Bot answer is null")
        val botApiResponse = botApi.sendResponse(botAnswer)

        // The shown text comes from the first Bot content part. If no such part exists, an
        // IllegalArgumentException is thrown.
        val botPart = message.contentParts.firstOrNull { messagePart ->
            messagePart is MessagePart.Bot
        } as? MessagePart.Bot ?: throw IllegalArgumentException("Bot answer is null")

        val messageData = botApiResponse.data ?: NMessage()
        // These assignments replace whatever the server returned, so the emitted item carries the
        // outgoing cid, chat and text, is marked unread, and is stamped with the current time.
        messageData.also {
            it.cid = message.cid
            it.text = botPart.value
            it.isRead = false
            it.type = "optionSelectionReply"
            it.parameters = NChatBotParameters(
                fieldType = "dataCollectionReply",
                value = botAnswer.variables?.reply?.value
            )
            it.from = "customer"
            it.chat = message.chatId
            it.createdAt = TimeData.now()
        }

        val chatId = message.chatId
        val messageItem = messageMapper.map(messageData)
        events.emit(SendEvent.MessagesSent(chatId, messageItem))

        return true
    }
}
