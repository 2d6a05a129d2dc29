/*
 * Bundles whether a customer has chats, a last chat id and a broadcast flag; hasLastChatId
 * delegates to isValid.
 */
package com.synevik.library.ui.models.chat

import com.synevik.library.utils.constants.isValid

data class LastScreenModel(
    val isCustomerHaveChats: Boolean,
    private val lastScreenTag: String?,
    val lastChatId: Int?,
    val isBroadcastChat: Boolean,
) {

    fun hasLastChatId() = lastChatId.isValid()
}
