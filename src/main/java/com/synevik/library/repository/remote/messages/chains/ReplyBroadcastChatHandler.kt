/*
 * Replies to broadcast chats as one link of the send chain. Non-broadcast messages are passed on
 * untouched; broadcast ones are posted through the API, the response data is emitted as a
 * ChatCreated event, and the method returns true without passing the message further.
 */
package com.synevik.library.repository.remote.messages.chains

import androidx.lifecycle.LifecycleOwner
import com.synevik.library.repository.models.mappers.messages.MessageOutModelToSendModelMapper
import com.synevik.library.repository.remote.api.MessageSenderApi
import com.synevik.library.repository.remote.messages.MessagesSender
import com.synevik.library.repository.remote.messages.model.MessageOutModel
import com.synevik.library.utils.extensions.BotCommunicationException
import com.synevik.library.utils.logger.HcLogger
import kotlinx.coroutines.flow.MutableSharedFlow

internal class ReplyBroadcastChatHandler(
    private val api: MessageSenderApi,
    private val logger: HcLogger
) : BaseMessageHandler() {
    @Throws(BotCommunicationException::class)
    override suspend fun handle(
        message: MessageOutModel,
        events: MutableSharedFlow<MessagesSender.SendEvent>,
        lifecycleOwner: LifecycleOwner
    ): Boolean {
        if (!message.isBroadcastChat) {
            return super.handle(message, events, lifecycleOwner)
        }

        logger.logDebug("BaseMessageHandler", "reply broadcast chat")

        val mapper = MessageOutModelToSendModelMapper()
        val map = hashMapOf<String, Any>(
            "message" to mapper.map(message)
        )

        // A null department leaves the key out of the body rather than sending it as null.
        message.department?.let {
            map["department"] = it
        }

        val response = api.replyBroadcastChatAsync(message.chatId, map)
        // Both the chat id and the chat data come from the response, not from the outgoing
        // message.
        events.emit(
            MessagesSender.SendEvent.ChatCreated(
                chatId = response.data.id,
                chatData = response.data
            )
        )
        return true
    }
}
