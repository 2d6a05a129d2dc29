package com.synevik.library.repository.storage.in_memory

import com.synevik.library.core.options.chat.HcChatViewType
import com.synevik.library.repository.models.remote.application.prechat.GdprModel
import com.synevik.library.repository.models.state.ChatsStateModel
import com.synevik.library.repository.models.state.SdkStateHandlerModel
import com.synevik.library.ui.models.chat.HcUserModel
import com.synevik.library.ui.screens.chat.additional_views.pre_chat_form.models.PreChatItem
import kotlinx.coroutines.flow.StateFlow

/**
 * Session state kept only in memory for the SDK's lifetime; nothing here survives a process
 * restart.
 */
internal interface InMemoryRepository {

    var gdprModel: GdprModel?
    var searchQuery: String
    var isHistoryEnabled: Boolean
    var isPreChatEnabled: Boolean
    var chatViewType: HcChatViewType

    var isLoading: Boolean
    var isInitialized: Boolean
    var isConnected: Boolean

    val sdkStateFlow: StateFlow<SdkStateHandlerModel>
    val currentChatIdFlow: StateFlow<Int?>
    val usersState: StateFlow<Map<Int, HcUserModel>>

    fun setSdkState(state: SdkStateHandlerModel)

    /**
     * Both chat setters replace the whole stored list rather than append.
     */
    fun setAllChats(data: List<PreChatItem>)
    fun setOnlineChats(data: List<PreChatItem>)

    /**
     * Merges into the known users; entries with an existing id are replaced, none are removed.
     */
    fun setUsers(agents: Map<Int, HcUserModel>)
    fun getUser(id: Int?): HcUserModel?
    fun setUserOnline(id: Int, online: Boolean?)

    fun setCurrentChatId(chatId: Int?)

    fun clearAllChats()
    fun clearOnlineChats()

    /**
     * Depends on isHistoryEnabled and on whether the matching list has been marked loaded.
     */
    fun getVisibleChats(): List<PreChatItem>

    fun setCustomersLoaded(value: Boolean)
    fun setAgentsLoaded(value: Boolean)

    fun getChatsState(): StateFlow<ChatsStateModel>
    fun setChatsFlag(value: Boolean)
    fun hasMoreChats(): Boolean
    fun setChatsCount(count: Int)

    /**
     * Resets only the more-chats flag and the connection state.
     */
    fun reset()
}
