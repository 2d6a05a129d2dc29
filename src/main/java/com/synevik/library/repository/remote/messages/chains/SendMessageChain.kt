/*
 * Builds and runs a linked chain of message handlers: the Builder links each added handler behind
 * the last one, and handle starts at the head, where each handler decides whether to pass the
 * message on.
 */
package com.synevik.library.repository.remote.messages.chains

import androidx.lifecycle.LifecycleOwner
import com.synevik.library.repository.remote.messages.MessagesSender
import com.synevik.library.repository.remote.messages.model.MessageOutModel
import com.synevik.library.utils.extensions.BotCommunicationException
import kotlinx.coroutines.flow.MutableSharedFlow

internal class SendMessageChain private constructor(
    private var head: BaseMessageHandler?
) {
    @Throws(BotCommunicationException::class)
    suspend fun handle(
        message: MessageOutModel,
        events: MutableSharedFlow<MessagesSender.SendEvent>,
        lifecycleOwner: LifecycleOwner
    ) {
        // A chain built with no handlers has a null head, so handling does nothing.
        this.head?.handle(message, events, lifecycleOwner)
    }

    class Builder {
        private var head: BaseMessageHandler? = null
        private var tail: BaseMessageHandler? = null

        fun addHandler(handler: BaseMessageHandler): Builder {
            if (head == null) {
                head = handler
            }

            // Adding A, B, C gives head A, links A to B and B to C, and leaves C as tail.
            if (tail == null) {
                tail = handler
            } else {
                tail?.setNextHandler(handler)
                tail = handler
            }

            return this
        }

        fun build(): SendMessageChain {
            return SendMessageChain(head)
        }
    }

}
