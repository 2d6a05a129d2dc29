/*
 * Declares the contract for session state held only in memory. Settings and flags are plain
 * mutable properties, while SDK state, the current chat id and known users are StateFlows that
 * observers collect. The offline and online pre-chat forms each have their own setters and clears,
 * and getPreChatItems combines the items with their enabled flags.
 */
package com.synevik.library.repository.storage.in_memory

import com.synevik.library.core.options.chat.HcChatViewType
import com.synevik.library.repository.models.remote.application.prechat.GdprModel
import com.synevik.library.repository.models.state.ChatsStateModel
import com.synevik.library.repository.models.state.SdkStateHandlerModel
import com.synevik.library.ui.models.chat.HcUserModel
import com.synevik.library.ui.screens.chat.additional_views.pre_chat_form.models.PreChatItem
import kotlinx.coroutines.flow.StateFlow

internal interface InMemoryRepository {

    var gdprModel: GdprModel?
    var teamName: String
    var isOrganizationOnline: Boolean
    var isChatVisible: Boolean
    var chatViewType: HcChatViewType

    var isEndChatEnabled: Boolean
    var isWaitingMessageEnabled: Boolean
    var isCustomerBlocked: Boolean

    /**
     * Observers only read these flows; writes go through the matching setters below.
     */
    val sdkStateFlow: StateFlow<SdkStateHandlerModel>
    val currentChatIdFlow: StateFlow<Int?>
    val usersState: StateFlow<Map<Int, HcUserModel>>

    fun setSdkState(state: SdkStateHandlerModel)

    /**
     * Both pre-chat item setters replace the whole stored list rather than append.
     */
    fun setOfflinePreChatItems(data: List<PreChatItem>)
    fun setOnlinePreChatItems(data: List<PreChatItem>)

    /**
     * In MemoryRepository this merges into the stored map instead of replacing it.
     */
    fun setUsers(agents: Map<Int, HcUserModel>)
    fun getUser(id: Int?): HcUserModel?
    fun setUserOnline(id: Int, online: Boolean?)

    fun setCurrentChatId(chatId: Int?)

    fun clearOfflinePreChatItems()
    fun clearOnlinePreChatItems()

    /**
     * Depends on isOrganizationOnline and on whether the matching pre-chat form is enabled.
     */
    fun getPreChatItems(): List<PreChatItem>

    fun setOfflinePreChatEnabled(value: Boolean)
    fun setOnlinePreChatEnabled(value: Boolean)

    /**
     * Holds the unread chats count and the customer-has-chats flag, which the two setters below
     * change.
     */
    fun getChatsState(): StateFlow<ChatsStateModel>
    fun setCustomerHasChats(value: Boolean)
    fun customerHasChats(): Boolean
    fun setChatsCount(count: Int)

    /**
     * Resets only the customer-has-chats flag and the blocked state.
     */
    fun reset()
}
