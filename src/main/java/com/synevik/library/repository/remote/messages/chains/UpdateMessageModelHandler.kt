/*
 * Sends an edit for an outgoing message that already carries a server id. The message is wrapped
 * in a MessageUpdateModel and sent by chat id and message id. The server's reply is mapped to a
 * message item and emitted on the shared events flow as a MessagesSent event.
 */
package com.synevik.library.repository.remote.messages.chains

import androidx.lifecycle.LifecycleOwner
import com.synevik.library.repository.models.mappers.messages.NMessageToMessageItemMapper
import com.synevik.library.repository.remote.api.MessageSenderApi
import com.synevik.library.repository.remote.messages.MessagesSender
import com.synevik.library.repository.remote.messages.model.MessageOutModel
import com.synevik.library.repository.remote.messages.model.MessageUpdateModel
import com.synevik.library.utils.extensions.BotCommunicationException
import com.synevik.library.utils.logger.HcLogger
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * Updates messages that have a server id; any other message passes unchanged to super.handle.
 */
internal class UpdateMessageModelHandler(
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
        return when {
            message.hasId() -> {
                logger.logDebug("BaseMessageHandler", "update message")
                val model = MessageUpdateModel(message)
                // The call is suspended until the server answers, so the event below is only
                // emitted after a reply arrives.
                val response = api.updateMessageAsync(message.chatId, message.id, model)

                // A reply with null data is not reported as an error; the message takes the same
                // route as one without an id.
                val responseMessage = response.data
                    ?: return super.handle(message, events, lifecycleOwner)

                val messageModel = messageMapper.map(responseMessage)
                // The event carries the mapped server copy, not the outgoing model, so listeners
                // see the message as the server stored it.
                events.emit(MessagesSender.SendEvent.MessagesSent(message.chatId, messageModel))
                // True tells the caller this handler dealt with the message itself.
                true
            }
            else -> super.handle(message, events, lifecycleOwner)
        }
    }

}
