/*
 * Immutable holder that pairs a text value with its MessageModel.From sender role and a flag
 * saying whether the text is a single part; getters expose each.
 */
package com.synevik.library.repository.models.local

import com.synevik.library.ui.models.messages.MessageModel

class TextBundle(
        private val senderRole: MessageModel.From,
        private val isSingleTextPart: Boolean,
        private val value: String
) {

    fun getSenderRole(): MessageModel.From {
        return senderRole
    }

    fun getValue(): String {
        return value
    }

    fun isSingleTextPart(): Boolean {
        return isSingleTextPart
    }
}
