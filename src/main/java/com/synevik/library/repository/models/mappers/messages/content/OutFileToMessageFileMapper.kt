/*
 * Adapts an outgoing file to a message file by handing its fields and the constructor's text to
 * parseFile from AbstractFileMapper. It passes the file's uri instead of a url, and uses the CDN
 * name with no fallback. The nullable result comes straight from parseFile.
 */
package com.synevik.library.repository.models.mappers.messages.content

import com.synevik.library.repository.models.mappers.messages.AbstractFileMapper
import com.synevik.library.repository.remote.messages.model.MessageOutModel
import com.synevik.library.ui.models.messages.MessageModel
import com.synevik.library.utils.Mapper

internal class OutFileToMessageFileMapper(
    private val text: String?,
) : AbstractFileMapper(), Mapper<MessageOutModel.File, MessageModel.File?> {

    override suspend fun map(from: MessageOutModel.File): MessageModel.File? {
        return parseFile(
            text = text,
            fileOriginalName = from.originalName,
            cdnName = from.cdnName,
            extensions = from.extension,
            size = from.size,
            uri = from.uri,
        )
    }
}
