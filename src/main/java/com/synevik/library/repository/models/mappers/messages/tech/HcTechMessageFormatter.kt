/*
 * Sealed base for tech-message formatters, whose default text is an empty string. Its nested
 * Factory holds the message context and turns a string key into the matching formatter. Each
 * formatter receives only the arguments it uses.
 */
package com.synevik.library.repository.models.mappers.messages.tech

import android.content.Context
import com.synevik.library.ui.models.chat.HcUserModel
import com.synevik.library.ui.models.messages.MessageModel

internal sealed class HcTechMessageFormatter {

    open fun getFormattedText(): CharSequence? {
        return ""
    }

    class Factory(
        private val context: Context,
        private val message: MessageModel,
        private val currentUserId: Int?,
        private val initiatorAgent: HcUserModel?,
        private val targetAgent: HcUserModel?
    ) {

        /**
         * Only the three listed keys produce a formatter; any other key returns null, and this
         * factory never builds HcDebugTechFormatter.
         */
        fun create(key: String): HcTechMessageFormatter? {
            return when (key) {
                "chat_status_changed" ->
                    HcChatStatusChangedFormatter(context, message, currentUserId, initiatorAgent, targetAgent)
                "set_rating" ->
                    HcSetRatingFormatter(context, message)
                "request_rating" ->
                    HcRequestRatingFormatter(context)
                else -> null
            }
        }
    }
}
