/*
 * Declares persisted customer and device data, with clear to drop it and clearLastChat as a
 * default that just nulls lastChatId.
 */
package com.synevik.library.repository.storage.local.client

import com.synevik.library.core.models.user.HCUser

interface CustomerRepository {

    var user: HCUser?
    var userId: Int?
    var userModelId: String?
    var isLastChatBroadcast: Boolean
    var deviceId: Int

    val deviceInfo: Pair<Int, Boolean>

    var chatScreen: String?
    var lastChatId: Int?
    var userDataHash: Int

    fun clear(force: Boolean = false)
    fun clearUserModelId()
    fun clearLastChat() {
        lastChatId = null
    }
}
