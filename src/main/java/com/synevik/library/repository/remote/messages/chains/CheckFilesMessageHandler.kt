/*
 * Checks the files attached to an outgoing message before later handlers run. The first file with
 * no uri, or with a size above fileMaxSize, stops the chain. A MessageError carrying the matching
 * exception is emitted for the message's chat and cid, and false is returned. If every file
 * passes, or there are no files, the message goes to the next handler.
 */
package com.synevik.library.repository.remote.messages.chains

import androidx.lifecycle.LifecycleOwner
import com.synevik.library.repository.remote.messages.MessagesSender.SendEvent
import com.synevik.library.repository.remote.messages.model.MessageOutModel
import com.synevik.library.utils.extensions.BotCommunicationException
import com.synevik.library.utils.extensions.FileSizeException
import com.synevik.library.utils.extensions.OpenFileException
import com.synevik.library.utils.logger.HcLogger
import kotlinx.coroutines.flow.MutableSharedFlow

internal class CheckFilesMessageHandler(
    private val fileMaxSize: Int,
    private val logger: HcLogger
) : BaseMessageHandler() {

    @Throws(BotCommunicationException::class)
    override suspend fun handle(
        message: MessageOutModel,
        events: MutableSharedFlow<SendEvent>,
        lifecycleOwner: LifecycleOwner
    ): Boolean {
        logger.logDebug("BaseMessageHandler", "check files size")
        message.files?.forEach { file ->
            val size = file.uri?.size
            when {
                file.uri == null -> {
                    logger.logDebug("BaseMessageHandler", "file uri is null")
                    events.emit(SendEvent.MessageError(message.chatId, message.cid, OpenFileException()))
                    return false
                }
                // The limit is inclusive: with fileMaxSize 1000, a size of 1000 passes and 1001 is
                // rejected.
                size != null && size > fileMaxSize -> {
                    logger.logDebug("BaseMessageHandler", "file size is too big")
                    events.emit(
                        SendEvent.MessageError(
                            message.chatId,
                            message.cid,
                            FileSizeException()
                        )
                    )
                    return false
                }
            }
        }

        return super.handle(message, events, lifecycleOwner)
    }
}
