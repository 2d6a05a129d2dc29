/*
 * Keeps SDK session state in memory for the life of the instance and persists nothing. Scalar
 * settings are plain fields, and observable state sits in private MutableStateFlows exposed as
 * read-only StateFlows. The two pre-chat item lists are kept beside their enabled flags. Callers
 * fill the lists and flags through the setters, and getPreChatItems picks the list that matches
 * isOrganizationOnline.
 */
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
    override var teamName = ""


    override var isCustomerBlocked = false

    /**
     * Defaults to online, so until something sets it, getPreChatItems reads the online form.
     */
    override var isOrganizationOnline: Boolean = true

    override var isChatVisible: Boolean = true
    override var chatViewType: HcChatViewType = HcChatViewType.CHAT_ONLY

    override var isEndChatEnabled = false
    override var isWaitingMessageEnabled = false

    /**
     * Read-only public views of the pre-chat enabled flags, which gate getPreChatItems.
     */
    private var offlinePreChatEnabled = false
    val isOfflinePreChatEnabled get() = offlinePreChatEnabled

    private var onlinePreChatEnabled = false
    val isOnlinePreChatEnabled get() = onlinePreChatEnabled

    /**
     * Each mutable flow stays private, and callers get only the asStateFlow views below, so only
     * this class's setters can write.
     */
    private val sdkState = MutableStateFlow(SdkStateHandlerModel())
    private val chatsState = MutableStateFlow(ChatsStateModel())
    private val users = MutableStateFlow<Map<Int, HcUserModel>>(emptyMap())
    private val currentChatId = MutableStateFlow<Int?>(null)
    override val sdkStateFlow = sdkState.asStateFlow()
    private val chatsStateFlow = chatsState.asStateFlow()
    private val usersFlow = users.asStateFlow()
    override val currentChatIdFlow: StateFlow<Int?> = currentChatId.asStateFlow()
    override val usersState: StateFlow<Map<Int, HcUserModel>> get() = usersFlow

    /**
     * Backing lists for the two forms; they are changed in place and never reassigned.
     */
    private val offlinePreChatItems = mutableListOf<PreChatItem>()
    private val onlinePreChatItems = mutableListOf<PreChatItem>()

    /**
     * Returns the backing list itself, so a later set or clear on the same form changes what an
     * earlier caller holds.
     */
    fun getOfflinePreChatItems(): List<PreChatItem> = offlinePreChatItems
    fun getOnlinePreChatItems(): List<PreChatItem> = onlinePreChatItems

    override fun setOfflinePreChatEnabled(value: Boolean) {
        offlinePreChatEnabled = value
    }

    override fun setOnlinePreChatEnabled(value: Boolean) {
        onlinePreChatEnabled = value
    }

    override fun getChatsState(): StateFlow<ChatsStateModel> = chatsStateFlow

    override fun customerHasChats() = chatsState.value.getCustomerHasChats()

    /**
     * update applies copy to the current value, so the customer-has-chats flag is kept while the
     * count changes.
     */
    override fun setChatsCount(count: Int) {
        chatsState.update { it.copy(unreadChatsCount = count) }
    }

    override fun setCustomerHasChats(value: Boolean) {
        chatsState.update { it.copy(customerHasChats = value) }
    }

    /**
     * With the organization online, the online pre-chat items are given once the online form is
     * enabled; otherwise the offline items once the offline form is enabled. Else the result is
     * empty.
     */
    override fun getPreChatItems(): List<PreChatItem> {

        return when {

            isOrganizationOnline -> {

                if (isOnlinePreChatEnabled) getOnlinePreChatItems()
                else emptyList()
            }

            else -> {

                if (isOfflinePreChatEnabled) getOfflinePreChatItems()
                else emptyList()
            }
        }
    }

    /**
     * Pre-chat items, users, enabled flags and the current chat id are kept.
     */
    override fun reset() {
        setCustomerHasChats(false)
        isCustomerBlocked = false
    }

    override fun clearOfflinePreChatItems() {
        offlinePreChatItems.clear()
    }

    override fun clearOnlinePreChatItems() {
        onlinePreChatItems.clear()
    }

    override fun setSdkState(state: SdkStateHandlerModel) {
        sdkState.value = state
    }

    /**
     * Clear, then addAll: passing an empty list leaves the form with no items.
     */
    override fun setOfflinePreChatItems(data: List<PreChatItem>) {
        offlinePreChatItems.clear()
        offlinePreChatItems.addAll(data)
    }

    override fun setOnlinePreChatItems(data: List<PreChatItem>) {
        onlinePreChatItems.clear()
        onlinePreChatItems.addAll(data)
    }

    override fun setCurrentChatId(chatId: Int?) {
        currentChatId.value = chatId
        Log.d("MemoryRepository", "setCurrentChatId: $chatId")
    }

    /**
     * Merges into the existing map, where an id in agents replaces the stored model and other
     * stored ids stay. With {1: A} stored and {1: B, 2: C} given, the map becomes {1: B, 2: C}; no
     * user is removed here.
     */
    override fun setUsers(agents: Map<Int, HcUserModel>) {
        val map = users.value + agents
        this.users.value = map
    }

    /**
     * Keys are never null, so a null id yields null.
     */
    override fun getUser(id: Int?): HcUserModel? = users.value[id]

    /**
     * Changes the stored model in place; an id not in the map is ignored, and a null online counts
     * as offline.
     */
    override fun setUserOnline(id: Int, online: Boolean?) {
        users.value[id]?.isOnline = online == true
    }
}
