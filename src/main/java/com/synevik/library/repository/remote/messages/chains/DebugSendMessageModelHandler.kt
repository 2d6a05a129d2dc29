/*
 * Logs an outgoing message as JSON and emits a MessagesSent event with its chat id and mapped
 * item, making no API call. Handling always ends with true, so the base class's handle is never
 * reached from here.
 */
package com.synevik.library.repository.remote.messages.chains

import androidx.lifecycle.LifecycleOwner
import com.google.gson.Gson
import com.synevik.library.repository.models.mappers.messages.MessageOutModelToMessageItemMapper
import com.synevik.library.repository.models.mappers.messages.MessageOutModelToSendModelMapper
import com.synevik.library.repository.remote.messages.MessagesSender.SendEvent
import com.synevik.library.repository.remote.messages.model.MessageOutModel
import com.synevik.library.utils.logger.HcLogger
import kotlinx.coroutines.flow.MutableSharedFlow

internal class DebugSendMessageModelHandler(
    private val messageMapper: MessageOutModelToMessageItemMapper,
    private val logger: HcLogger
) : BaseMessageHandler() {

    override suspend fun handle(
        message: MessageOutModel,
        events: MutableSharedFlow<SendEvent>,
        lifecycleOwner: LifecycleOwner
    ): Boolean {
        logger.logDebug("BaseMessageHandler", "send message")

        // The send model is built for every message but logged only when the type is not
        // "message".
        val messageSendModel = MessageOutModelToSendModelMapper().map(message)
        // For type "message" the raw out model is serialized, so the log shows fields before
        // mapping.
        if (message.type == "message") {
            logger.logDebug("BaseMessageHandler", Gson().toJson(message))
        } else {
            logger.logDebug("BaseMessageHandler", Gson().toJson(messageSendModel))
        }

        // The event uses the item mapper rather than the send model, matching the mapper type used
        // for the temporary message event.
        val messageEvent = SendEvent.MessagesSent(
            message.chatId,
            messageMapper.map(message)
        )
        events.emit(messageEvent)

        return true
    }
}
