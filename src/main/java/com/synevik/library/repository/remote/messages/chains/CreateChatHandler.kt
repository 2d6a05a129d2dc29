/*
 * Handles a message flagged to open a new chat. It maps the outgoing message to a send model and
 * wraps it, with the department and customer id, into a chat request for the API. It then emits a
 * ChatCreated event carrying the returned chat's id and data. Messages without the flag return
 * whatever the base class's handle gives. A created chat ends handling with true.
 */
package com.synevik.library.repository.remote.messages.chains

import androidx.lifecycle.LifecycleOwner
import com.synevik.library.repository.models.mappers.messages.MessageOutModelToSendModelMapper
import com.synevik.library.repository.remote.api.MessageSenderApi
import com.synevik.library.repository.remote.messages.MessagesSender.SendEvent
import com.synevik.library.repository.remote.messages.model.ChatOutModel
import com.synevik.library.repository.remote.messages.model.MessageOutModel
import com.synevik.library.utils.logger.HcLogger
import kotlinx.coroutines.flow.MutableSharedFlow

internal class CreateChatHandler(
    private val api: MessageSenderApi,
    private val logger: HcLogger
) : BaseMessageHandler() {

    override suspend fun handle(
        message: MessageOutModel,
        events: MutableSharedFlow<SendEvent>,
        lifecycleOwner: LifecycleOwner
    ): Boolean {
        // For unflagged messages no request is built and no event is emitted.
        if (!message.flagCreateChat) return super.handle(message, events, lifecycleOwner)

        logger.logDebug("BaseMessageHandler", "create chat")

        val department = message.department
        val messageSendModel = MessageOutModelToSendModelMapper().map(message)
        val createChatModel = ChatOutModel(
            message = messageSendModel,
            department = department,
            customerId = message.customerId
        )
        val chatResponse = api.createChatAsync(createChatModel)
        // The event's id comes from the same response data it carries.
        chatResponse.data.let {
            val event = SendEvent.ChatCreated(it.id, it)
            events.emit(event)
        }

        return true
    }
}
