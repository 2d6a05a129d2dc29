/*
 * Uploads a message's attached files before the message moves on to super.handle. Local uris are
 * gathered from the message, and records for files not yet uploaded are inserted through FilesDao
 * first. UploadWarden then uploads every uri, tied to the lifecycle owner and the message cid.
 * Each upload result is used as a key into FilesDao to rebuild message.files from the stored
 * records, so the dao is the shared state linking the insert, the upload and the rebuild.
 */
package com.synevik.library.repository.remote.messages.chains

import androidx.lifecycle.LifecycleOwner
import com.synevik.library.repository.remote.messages.MessagesSender
import com.synevik.library.repository.remote.messages.UploadWarden
import com.synevik.library.repository.remote.messages.model.MessageOutModel
import com.synevik.library.repository.storage.database.dao.FilesDao
import com.synevik.library.repository.storage.database.models.chat.files.DFile
import com.synevik.library.utils.extensions.BotCommunicationException
import com.synevik.library.utils.logger.HcLogger
import com.synevik.library.utils.uri.SUri
import kotlinx.coroutines.flow.MutableSharedFlow

internal class UploadFileHandler(
    private val filesDao: FilesDao,
    private val uploadWarden: UploadWarden,
    private val logger: HcLogger
) : BaseMessageHandler() {

    @Throws(BotCommunicationException::class)
    override suspend fun handle(
        message: MessageOutModel,
        events: MutableSharedFlow<MessagesSender.SendEvent>,
        lifecycleOwner: LifecycleOwner
    ): Boolean {
        // Files without a uri are dropped here, and a null file list gives an empty list. For
        // example, three files with one null uri give two uris.
        val uris = message.files.orEmpty().mapNotNull { it.uri }
        return when {
            uris.isNotEmpty() -> {
                logger.logDebug("BaseMessageHandler", "upload files. count: ${uris.size}")
                // Store only files that are not already uploaded
                filesDao.insertFiles(uris.mapNotNull { file: SUri ->
                    val dbFile = filesDao.getFile(file.uri.toString())
                    // A missing record, or one in any status other than UPLOADED, is built anew
                    // from the uri for the insert.
                    if (dbFile == null || dbFile.status != DFile.Status.UPLOADED) {
                        DFile.fromUri(file)
                    } else {
                        // Already uploaded files map to null and are left out of the insert list.
                        null
                    }
                })
                // Every file uri is still handed to uploadWarden, including ones left out of the
                // insert above.
                val uploadResults = uploadWarden.upload(lifecycleOwner, uris, message.cid)
                // Every upload was cancelled by the user: nothing is sent.
                if (uploadResults.isEmpty()) return false
                // Message.files is replaced outright. Results with no matching record are dropped,
                // and so are the original files that had no uri. The new list can therefore be
                // shorter than the uris.
                message.files = uploadResults.mapNotNull { uploadResult ->
                    filesDao.getFile(uploadResult)?.let { uploadedFile ->
                        MessageOutModel.File
                            .Builder()
                            .apply {
                                // Each rebuilt file carries the stored record's cdn name, type,
                                // original name and size rather than its local uri.
                                withCdnName(uploadedFile.cdnName)
                                withResourceType(uploadedFile.type)
                                withOriginalName(uploadedFile.name)
                                withSize(uploadedFile.size)
                            }
                            .build()
                    }
                }
                // This line is reached only when at least one upload result came back, even if
                // every lookup failed and files is now empty.
                super.handle(message, events, lifecycleOwner)
            }
            else -> super.handle(message, events, lifecycleOwner)
        }
    }

}
