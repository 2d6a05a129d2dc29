package com.synevik.library.repository.storage.in_memory

import android.util.Log
import com.synevik.library.core.options.chat.HcChatViewType
import com.synevik.library.repository.models.remote.application.prechat.GdprModel
import com.synevik.library.repository.models.state.ChatsStateModel
import com.synevik.library.repository.models.state.SdkStateHandlerModel
import com.synevik.library.ui.models.chat.HcUserModel
import com.synevik.library.ui.screens.chat.additional_views.pre_chat_form.models.PreChatItem
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

internal class MemoryRepository : InMemoryRepository {

    override var gdprModel: GdprModel? = null
    override var searchQuery = ""
        set(value) {
            field = value
        }


    override var isConnected = false

    override var isHistoryEnabled: Boolean = true

    override var isPreChatEnabled: Boolean = true
    override var chatViewType: HcChatViewType = HcChatViewType.CHAT_ONLY

    override var isLoading = false
    override var isInitialized = false

    /**
     * Read-only public views of the loaded flags, which gate getVisibleChats.
     */
    private var customersLoaded = false
    val isCustomersLoaded get() = customersLoaded

    private var agentsLoaded = false
    val isAgentsLoaded get() = agentsLoaded

    private val sdkState = MutableStateFlow(SdkStateHandlerModel())
    private val chatsState = MutableStateFlow(ChatsStateModel())
    private val users = MutableStateFlow<Map<Int, HcUserModel>>(emptyMap())
    private val currentChatId = MutableStateFlow<Int?>(null)
    override val sdkStateFlow = sdkState.asStateFlow()
    private val chatsStateFlow = chatsState.asStateFlow()
    private val usersFlow = users.asStateFlow()
    override val currentChatIdFlow: StateFlow<Int?> = currentChatId.asStateFlow()
    override val usersState: StateFlow<Map<Int, HcUserModel>> get() = usersFlow

    private val allChats = mutableListOf<PreChatItem>()
    private val onlineChats = mutableListOf<PreChatItem>()

    /**
     * Returns the backing list itself, so later set or clear calls change what the caller holds.
     */
    fun getAllChats(): List<PreChatItem> = allChats
    fun getOnlineChats(): List<PreChatItem> = onlineChats

    override fun setCustomersLoaded(value: Boolean) {
        customersLoaded = value
    }

    override fun setAgentsLoaded(value: Boolean) {
        agentsLoaded = value
    }

    override fun getChatsState(): StateFlow<ChatsStateModel> = chatsStateFlow

    /**
     * Reflects customerHasChats only; it starts with ChatsStateModel's default and reset sets it
     * false.
     */
    override fun hasMoreChats() = chatsState.value.getCustomerHasChats()

    override fun setChatsCount(count: Int) {
        chatsState.update { it.copy(unreadChatsCount = count) }
    }

    override fun setChatsFlag(value: Boolean) {
        chatsState.update { it.copy(customerHasChats = value) }
    }

    /**
     * With history enabled, online chats are shown once agents are loaded; otherwise all chats are
     * shown once customers are loaded. Until then the result is empty.
     */
    override fun getVisibleChats(): List<PreChatItem> {

        return when {

            isHistoryEnabled -> {

                if (isAgentsLoaded) getOnlineChats()
                else emptyList()
            }

            else -> {

                if (isCustomersLoaded) getAllChats()
                else emptyList()
            }
        }
    }

    /**
     * Chat lists, users, loaded flags and the current chat id are kept.
     */
    override fun reset() {
        setChatsFlag(false)
        isConnected = false
    }

    override fun clearAllChats() {
        allChats.clear()
    }

    override fun clearOnlineChats() {
        onlineChats.clear()
    }

    override fun setSdkState(state: SdkStateHandlerModel) {
        sdkState.value = state
    }

    override fun setAllChats(data: List<PreChatItem>) {
        // Cleared and refilled in place so the same list instance stays shared with callers.
        allChats.clear()
        allChats.addAll(data)
    }

    override fun setOnlineChats(data: List<PreChatItem>) {
        onlineChats.clear()
        onlineChats.addAll(data)
    }

    override fun setCurrentChatId(chatId: Int?) {
        currentChatId.value = chatId
        Log.d("MemoryRepository", "setCurrentChatId: $chatId")
    }

    override fun setUsers(agents: Map<Int, HcUserModel>) {
        // Assigning a new map makes usersState emit; a later entry for the same id wins.
        val map = users.value + agents
        this.users.value = map
    }

    /**
     * A null id finds nothing and yields null.
     */
    override fun getUser(id: Int?): HcUserModel? = users.value[id]

    override fun setUserOnline(id: Int, online: Boolean?) {
        // Mutates the stored model in place without assigning a new map, so usersState does not
        // emit. An unknown id is ignored and a null status counts as offline.
        users.value[id]?.isOnline = online == true
    }
}
