/*
 * Sends the chosen option of an AI bot answer as an option-selection reply, then hands the message
 * on through super.handle whether or not it was an AI answer. It pairs with
 * SendMessageModelHandler, which skips the ordinary send for AI answers.
 */
package com.synevik.library.repository.remote.messages.chains

import androidx.lifecycle.LifecycleOwner
import com.synevik.library.repository.remote.api.MessageSenderApi
import com.synevik.library.repository.remote.messages.MessagesSender
import com.synevik.library.repository.remote.messages.model.MessageOutModel
import com.synevik.library.utils.extensions.BotCommunicationException
import com.synevik.library.utils.logger.HcLogger
import kotlinx.coroutines.flow.MutableSharedFlow

internal class SendBotAiOptionAnswerHandler(
    private val api: MessageSenderApi,
    private val logger: HcLogger
) : BaseMessageHandler() {
    @Throws(BotCommunicationException::class)
    override suspend fun handle(
        message: MessageOutModel,
        events: MutableSharedFlow<MessagesSender.SendEvent>,
        lifecycleOwner: LifecycleOwner
    ): Boolean {
        logger.logDebug("BaseMessageHandler", "answer AI Bot option message")

        if (message.botAnswer?.isAiAnswer == true) {
            // An AI answer without a reply option aborts the chain with BotCommunicationException
            // instead of sending an empty selection.
            val answer = message.botAnswer?.variables?.reply?.option ?: throw BotCommunicationException("Bot answer is null")
            api.sendOptionSelectionReplyAsync(
                chatId = message.chatId,
                body = mutableMapOf("option" to answer)
            )
        }

        return super.handle(message, events, lifecycleOwner)
    }
}
