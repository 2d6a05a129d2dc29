/*
 * Builds the display line for a chat-status-change tech message from its numeric status code and
 * the initiating agent. A known initiator name takes precedence over the initiatedByUser flag. A
 * status code of null yields empty text.
 */
package com.synevik.library.repository.models.mappers.messages.tech

import android.content.Context
import com.synevik.library.R
import com.synevik.library.ui.models.chat.HcUserModel
import com.synevik.library.ui.models.messages.MessageModel
import com.synevik.library.utils.extensions.NounCase
import com.synevik.library.utils.extensions.formatString
import com.synevik.library.utils.extensions.getNounForCase

internal class HcChatStatusChangedFormatter(
    private val context: Context,
    private val message: MessageModel,
    private val currentUserId: Int?,
    private val initiatorAgent: HcUserModel?,
    private val targetAgent: HcUserModel?
) : HcTechMessageFormatter() {

    companion object

    /**
     * Codes are 1-based against the string array: status 1 reads index 0. Status 0, a negative
     * code or a code past the end gives an empty name.
     */
    private fun getStatusName(context: Context, status: Int): String {
        val statuses = context.resources.getStringArray(R.array.hc_chat_statuses)
        return statuses.getOrNull(status - 1) ?: ""
    }

    override fun getFormattedText(): CharSequence {
        val actorUserId = initiatorAgent?.id
        val actorUserName = initiatorAgent?.name

        val status = message.tech?.statusCode

        return if (status != null) {
            val initiatedByUser = message.tech?.initiatedByUser
            // Branch order matters: with an actor name, codes 1–4 say who marked the chat, 5 says
            // who closed it, and any other code gives empty text. Without a name, false gives the
            // "you closed" line, while true or null uses the anonymous "marked as" template.
            when {
                actorUserName != null -> when (status) {
                    1, 2, 3, 4 -> context.formatString(R.string.hc_tech_chat_marked_by, getStatusName(context, status), actorUserName)
                    5 -> context.formatString(R.string.hc_tech_someone_closed_chat, actorUserName)
                    else -> ""
                }
                //if initator is current user
                initiatedByUser == false -> context.formatString(R.string.hc_tech_you_closed_chat, context.getNounForCase(R.string.hc_you, NounCase.NOMINATIVE))
                //if initator is not known agent
                else -> context.formatString(R.string.hc_tech_chat_marked_as, getStatusName(context, status))
            }
        } else {
            ""
        }
    }
}
