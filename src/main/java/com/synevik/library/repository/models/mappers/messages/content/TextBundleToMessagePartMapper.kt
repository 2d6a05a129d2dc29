/*
 * Decides whether a text bundle renders as an emoji part or a rich text part. TextParsingTools
 * parses the text using the sender role. The result becomes Emoji only when the bundle is marked
 * as the single text part and the parse reports emoji-only. Otherwise it becomes Text, and both
 * cases carry the same rendered value.
 */
package com.synevik.library.repository.models.mappers.messages.content

import com.synevik.library.repository.models.local.TextBundle
import com.synevik.library.repository.models.mappers.messages.utils.TextParsingTools
import com.synevik.library.ui.models.messages.MessagePart
import com.synevik.library.utils.Mapper

internal class TextBundleToMessagePartMapper(
    private val textParsingTools: TextParsingTools
) : Mapper<TextBundle, MessagePart> {

    override suspend fun map(from: TextBundle): MessagePart {
        val parsed = textParsingTools.parseText(
            value = from.getValue(),
            senderRole = from.getSenderRole(),
        )
        return if (from.isSingleTextPart() && parsed.isEmojiOnly()) {
            MessagePart.Emoji(value = parsed.getRendered())
        } else {
            MessagePart.Text(richValue = parsed.getRendered())
        }
    }
}
