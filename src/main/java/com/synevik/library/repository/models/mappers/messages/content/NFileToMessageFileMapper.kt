/*
 * Adapts a remote file record to a message file by passing its fields, together with the text
 * given at construction, to parseFile from AbstractFileMapper. The CDN name falls back to the
 * plain name when absent. The result may be null, as the declared return type allows.
 */
package com.synevik.library.repository.models.mappers.messages.content

import com.synevik.library.repository.models.mappers.messages.AbstractFileMapper
import com.synevik.library.repository.models.remote.messages.NFile
import com.synevik.library.ui.models.messages.MessageModel
import com.synevik.library.utils.Mapper

internal class NFileToMessageFileMapper(
    private val text: String?,
) : AbstractFileMapper(), Mapper<NFile, MessageModel.File?> {

    override suspend fun map(from: NFile): MessageModel.File? {
        return parseFile(
            text = text,
            fileOriginalName = from.originalFilename,
            cdnName = from.cdnName ?: from.name,
            extensions = from.extension,
            size = from.size,
            url = from.url,
        )
    }
}
