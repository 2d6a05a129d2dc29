/*
 * Builds a MessageModel.File from raw file fields and returns null when there is neither an
 * original name nor a CDN name. The chosen name and extension drive type detection, and the size
 * becomes both a formatted string and raw bytes. The url is then chosen by type: an image with a
 * uri keeps the passed url, other images derive one from the CDN name, the original name or the
 * message text, and non-images fall back to a CDN-derived url only when the passed url is blank.
 */
package com.synevik.library.repository.models.mappers.messages

import com.synevik.library.ui.models.messages.MessageModel
import com.synevik.library.utils.constants.resolveImageUrl
import com.synevik.library.utils.extensions.formatByteSize
import com.synevik.library.utils.message.HCMessageUtils
import com.synevik.library.utils.uri.SUri

internal abstract class AbstractFileMapper {

    fun parseFile(
        text: String?,
        fileOriginalName: String?,
        cdnName: String?,
        extensions: String?,
        size: Long?,
        uri: SUri? = null,
        url: String? = null
    ) : MessageModel.File? {
        val originalName: String = (fileOriginalName ?: cdnName) ?: return null
        // A missing size counts as zero bytes, so both the formatted size and sizeBytes still get
        // a value.
        val byteSize: Long = size ?: 0

        val messageFile: MessageModel.File = MessageModel.File(
            name = originalName,
            extension = extensions,
            size = byteSize.formatByteSize(),
            type = MessageModel.File.Type.detect(originalName, extensions),
            uri = uri,
            sizeBytes = byteSize
        )
        messageFile.url = url

        if (messageFile.type == MessageModel.File.Type.IMAGE) {
            if (uri != null) {
                messageFile.uri = uri
            } else {
                // Without an original name an svg keeps the raw text as its url
                val imageUrl = if (text?.endsWith(".svg") == true) {
                    if (fileOriginalName != null) {
                        resolveImageUrl(4, cdnName, fileOriginalName)
                    } else {
                        text
                    }
                } else {
                    // A non-svg image prefers its CDN name; without one, the url is pulled out of
                    // the message text.
                    if (cdnName != null) {
                        resolveImageUrl(2, cdnName)
                    } else {
                        HCMessageUtils.Checker.extractImageUrl(text)
                    }
                }
                messageFile.url = imageUrl
            }
        } else {
            cdnName?.let {
                if (messageFile.url.isNullOrBlank()) {
                    val resolvedUrl = resolveImageUrl(2, it)
                    messageFile.url = resolvedUrl
                }
            }
        }

        return messageFile
    }

}
