/*
 * Holds chat configuration flags, the team name, options and a view type in read-only properties.
 * Because it is a data class, it gets equals, hashCode and copy. Its two private properties still
 * take part in equality.
 */
package com.synevik.library.ui.models.organization

import com.synevik.library.core.options.HCOptions
import com.synevik.library.core.options.chat.HcChatViewType
import com.synevik.library.repository.models.remote.application.prechat.GdprModel

data class HcChatsConfig(
    val isBrandingEnabled: Boolean,
    val isAttachmentsEnabled: Boolean,
    private val isRequestRatingEnabled: Boolean,
    val isChatVisible: Boolean,
    val isOrganizationOnline: Boolean,
    val isWaitingMessageVisible: Boolean,
    val isCustomerBlocked: Boolean,
    val isEndChatEnabled: Boolean,
    val isCustomerHaveChats: Boolean,
    val teamName: String,
    private val gdprModel: GdprModel?,
    val options: HCOptions,
    val chatViewType: HcChatViewType
)
