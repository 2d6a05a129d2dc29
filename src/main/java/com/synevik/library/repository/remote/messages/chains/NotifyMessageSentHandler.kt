/*
 * Notifies locally that a message was sent. handle maps the outgoing message to a send model and
 * passes both to showSentNotification, whose Boolean becomes the handler's result. The default
 * broadcasts a reply-type push for the message's chat, with a localized "you" author name and the
 * send model's text and sender. Being abstract, the class needs a subclass, which may override the
 * notification. handle never calls the base class's handle.
 */
package com.synevik.library.repository.remote.messages.chains

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import com.synevik.library.R
import com.synevik.library.repository.models.mappers.messages.MessageOutModelToSendModelMapper
import com.synevik.library.repository.models.push.HCPushDataModel
import com.synevik.library.repository.remote.messages.MessagesSender.SendEvent
import com.synevik.library.repository.remote.messages.model.MessageOutModel
import com.synevik.library.repository.remote.messages.model.MessageSendModel
import com.synevik.library.utils.extensions.broadcastPushMessage
import kotlinx.coroutines.flow.MutableSharedFlow

internal abstract class NotifyMessageSentHandler(
    private val context: Context
) : BaseMessageHandler() {

    override suspend fun handle(
        message: MessageOutModel,
        events: MutableSharedFlow<SendEvent>,
        lifecycleOwner: LifecycleOwner
    ): Boolean {
        // A new mapper is created on each call.
        val sentMessage = MessageOutModelToSendModelMapper().map(message)
        val isMessageSentNotified = showSentNotification(message, sentMessage)
        return isMessageSentNotified
    }

    /**
     * Broadcasts a local reply push authored as "you" for the message's chat.
     * Overrides may change or skip the broadcast; this default always returns true.
     */
    open fun showSentNotification(
        message: MessageOutModel,
        sentMessage: MessageSendModel
    ): Boolean {
        // The name is read from resources on each call, so it follows the current configuration.
        val authorName = context.getString(R.string.notifications_you)
        sentMessage.from == "agent"
        context.broadcastPushMessage(
            HCPushDataModel(
                type = HCPushDataModel.PushType.REPLY,
                chatId = message.chatId,
                authorName = authorName,
                text = sentMessage.text,
                from = sentMessage.from
            )
        )
        return true
    }
}
