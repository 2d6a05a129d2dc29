/*
 * Sends an ordinary chat message through the API and reports it as a MessagesSent event before
 * passing the message on, while AI bot answers bypass the send entirely. The message returned by
 * the server is mapped to a list item, so the event carries the server's version rather than the
 * outgoing model.
 */
package com.synevik.library.repository.remote.messages.chains

import androidx.lifecycle.LifecycleOwner
import com.synevik.library.repository.models.mappers.messages.MessageOutModelToSendModelMapper
import com.synevik.library.repository.models.mappers.messages.NMessageToMessageItemMapper
import com.synevik.library.repository.remote.api.MessageSenderApi
import com.synevik.library.repository.remote.messages.MessagesSender
import com.synevik.library.repository.remote.messages.model.MessageOutModel
import com.synevik.library.utils.extensions.BotCommunicationException
import com.synevik.library.utils.logger.HcLogger
import kotlinx.coroutines.flow.MutableSharedFlow

internal class SendMessageModelHandler(
    private val api: MessageSenderApi,
    private val messageMapper: NMessageToMessageItemMapper,
    private val logger: HcLogger
) : BaseMessageHandler() {

    @Throws(BotCommunicationException::class)
    override suspend fun handle(
        message: MessageOutModel,
        events: MutableSharedFlow<MessagesSender.SendEvent>,
        lifecycleOwner: LifecycleOwner
    ): Boolean {
        logger.logDebug("BaseMessageHandler", "send message")
        if (message.botAnswer?.isAiAnswer == true) {
            // bot option answers are left to the next handlers
            return super.handle(message, events, lifecycleOwner)
        }

        val mapper = MessageOutModelToSendModelMapper()
        val modelToSend = mapper.map(message)

        val messageResponse = api.sendMessageAsync(
            chatId = message.chatId,
            message = modelToSend
        )

        // When the response carries no message, no event is emitted and true is returned at once,
        // so later handlers do not run for this message.
        val sentMessage = messageResponse.data ?: return true

        val messageItem = messageMapper.map(sentMessage)
        // The event's chat id comes from the outgoing message, not from the response.
        events.emit(
            MessagesSender.SendEvent.MessagesSent(
                chatId = message.chatId,
                message = messageItem
            )
        )
        return super.handle(message, events, lifecycleOwner)
    }
}
