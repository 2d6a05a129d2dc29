/*
 * Prepares a sending message's local placeholder. It registers each attachment URI string with the
 * upload warden and emits a TempMessageDataCreated event holding the chat id and the mapped item.
 * It then returns the base class's handle result for the same message.
 */
package com.synevik.library.repository.remote.messages.chains

import androidx.lifecycle.LifecycleOwner
import com.synevik.library.repository.models.mappers.messages.MessageOutModelToMessageItemMapper
import com.synevik.library.repository.remote.messages.MessagesSender.SendEvent
import com.synevik.library.repository.remote.messages.UploadWarden
import com.synevik.library.repository.remote.messages.model.MessageOutModel
import com.synevik.library.utils.logger.HcLogger
import kotlinx.coroutines.flow.MutableSharedFlow

internal class CreateTempMessageHandler(
    private val messageOutItemMapper: MessageOutModelToMessageItemMapper,
    private val uploadWarden: UploadWarden,
    private val logger: HcLogger
) : BaseMessageHandler() {

    override suspend fun handle(
        message: MessageOutModel,
        events: MutableSharedFlow<SendEvent>,
        lifecycleOwner: LifecycleOwner
    ): Boolean {
        logger.logDebug("BaseMessageHandler", "create temp message")

        // URI strings serve as ids, so a message without attachments registers an empty list.
        val ids = message.collectAttachments().map { it.uri.toString() }
        // Registration comes before the event is emitted, so the subscriptions exist by the time
        // the temporary item appears.
        uploadWarden.addSubscriptions(ids)

        // The temporary item is emitted before later handlers run.
        val event = SendEvent.TempMessageDataCreated(
            message.chatId,
            messageOutItemMapper.map(message)
        )
        events.emit(event)

        return super.handle(message, events, lifecycleOwner)
    }
}
