/*
 * Declares the edits and loads behind one observable chats list; ChatsUpdatesDelegate applies each
 * edit to a copy of the list and publishes that copy through chatsFlow.
 */
package com.synevik.library.ui.screens.chats_list.delegates

import com.synevik.library.ui.models.chat.ChatData
import com.synevik.library.ui.models.chat.ChatsQuery
import kotlinx.coroutines.flow.StateFlow

/**
 * The chats list as shown: loaded pages merged with socket updates.
 */
internal interface ChatsDelegate {

    val chatsFlow: StateFlow<MutableList<ChatData>>

    var chatsQuery: ChatsQuery

    fun insertChat(chat: ChatData)

    fun applyMessageToChat(chat: ChatData)

    fun refreshChat(chat: ChatData)

    fun removeChat(chat: ChatData)

    fun updateChats(chats: List<ChatData>)

    suspend fun readChat(chatId: Int)

    suspend fun fetchChats()

    /**
     * In ChatsUpdatesDelegate, chats not named in chatIds come back with a null draft.
     */
    suspend fun loadDrafts(chatIds: List<Int>): MutableList<ChatData>
}
