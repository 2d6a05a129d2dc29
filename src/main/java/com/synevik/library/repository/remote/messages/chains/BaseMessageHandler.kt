/*
 * Base link of a chain of send handlers: a subclass either handles the message itself or defers to
 * this default, which passes it to the next link.
 */
package com.synevik.library.repository.remote.messages.chains

import androidx.lifecycle.LifecycleOwner
import com.synevik.library.repository.remote.messages.MessagesSender.SendEvent
import com.synevik.library.repository.remote.messages.model.MessageOutModel
import com.synevik.library.utils.extensions.BotCommunicationException
import kotlinx.coroutines.flow.MutableSharedFlow

internal abstract class BaseMessageHandler : SendMessageHandler {

    private var nextHandler: BaseMessageHandler? = null

    @Throws(BotCommunicationException::class)
    override suspend fun handle(
        message: MessageOutModel,
        events: MutableSharedFlow<SendEvent>,
        lifecycleOwner: LifecycleOwner
    ): Boolean {
        // When no next handler is set, the chain ends with false, meaning no link claimed the
        // message.
        return nextHandler?.handle(message, events, lifecycleOwner) ?: false
    }

    /**
     * A later call replaces the earlier link, so each handler has at most one successor.
     */
    fun setNextHandler(handler: BaseMessageHandler) {
        nextHandler = handler
    }
}
