package com.synevik.library.ui.screens.chats_list.delegates

import com.synevik.library.repository.DraftMessagesRepositoryI
import com.synevik.library.repository.use_cases.HcChatsPageUseCase
import com.synevik.library.ui.models.chat.ChatData
import com.synevik.library.ui.models.chat.ChatsQuery
import com.synevik.library.utils.logger.HcLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * One list for the SDK's lifetime, shared by every chats list screen and the threshold warden.
 * Every change publishes a new list, so collectors never see a list being changed.
 */
internal class ChatsUpdatesDelegate(
    sdkCoroutineScope: CoroutineScope,
    private val chatsPageUseCase: HcChatsPageUseCase,
    private val draftMessagesRepository: DraftMessagesRepositoryI,
    private val logger: HcLogger
) : ChatsDelegate, CoroutineScope by sdkCoroutineScope {

    /**
     * lastChatCreatedAt is the newest creation time; chatsCreatedAt holds every known chat's.
     */
    data class ThresholdCheckData(
        val lastChatCreatedAt: Long,
        val chatsCreatedAt: List<Long>
    )

    private val chats = MutableStateFlow<MutableList<ChatData>>(mutableListOf())
    private val thresholdCheckData = MutableStateFlow<ThresholdCheckData?>(null)

    override val chatsFlow: StateFlow<MutableList<ChatData>> = chats.asStateFlow()

    override var chatsQuery = ChatsQuery()

    fun thresholdCheckDataFlow(): Flow<ThresholdCheckData?> = thresholdCheckData

    override fun insertChat(chat: ChatData) = update { list ->
        val index = list.indexOfFirst { it.id == chat.id }
        if (index >= 0) list[index] = list[index].merge(chat) else list.add(0, chat)
    }

    /**
     * The chat with the new message moves to the top; a message of an unknown chat is dropped.
     */
    override fun applyMessageToChat(chat: ChatData) = update { list ->
        val index = list.indexOfFirst { it.id == chat.id }
        if (index >= 0) {
            val merged = list.removeAt(index).merge(chat)
            merged.lastMessageAt = chat.lastMessageAt
            list.add(0, merged)
        }
    }

    override fun refreshChat(chat: ChatData) = update { list ->
        val index = list.indexOfFirst { it.id == chat.id }
        if (index >= 0) list[index] = list[index].merge(chat)
    }

    override fun removeChat(chat: ChatData) = update { list -> list.removeAll { it.id == chat.id } }

    /**
     * Known chats are updated in place and new ones are appended, so pages keep the server's order.
     */
    override fun updateChats(chats: List<ChatData>) = update { list ->
        chats.forEach { chat ->
            val index = list.indexOfFirst { it.id == chat.id }
            if (index >= 0) list[index] = chat else list.add(chat)
        }
    }

    /**
     * Marks the chat read on this side only; the chat screen reads it on the server.
     */
    override suspend fun readChat(chatId: Int) = update { list ->
        val index = list.indexOfFirst { it.id == chatId }
        if (index >= 0) list[index] = list[index].copy(unreadMessagesCount = 0)
    }

    /**
     * Loads the first page at the use case's full page size, which replaces the list.
     */
    override suspend fun fetchChats() {
        val loaded = chatsPageUseCase.loadChatsPage(page = 0)
        chats.value = loaded.toMutableList()
        updateThresholdData()
    }

    override suspend fun loadDrafts(chatIds: List<Int>): MutableList<ChatData> {
        val list = chats.value.map { chat ->
            chat.copy(draftMessage = if (chat.id in chatIds) draftMessagesRepository.getDraft(chat.id) else null)
        }.toMutableList()
        chats.value = list
        return list
    }

    private fun update(change: (MutableList<ChatData>) -> Unit) {
        val list = chats.value.toMutableList()
        change(list)
        chats.value = list
        updateThresholdData()
    }

    private fun updateThresholdData() {
        val createdAt = chats.value.filter { !it.isBroadcast }.mapNotNull { it.createdAt }.filter { it > 0 }
        thresholdCheckData.value = createdAt.maxOrNull()?.let { ThresholdCheckData(it, createdAt) }
        logger.logDebug(TAG, "Chats: ${chats.value.size}, threshold data: ${thresholdCheckData.value}")
    }

    companion object {
        private const val TAG = "ChatsUpdatesDelegate"
    }
}
