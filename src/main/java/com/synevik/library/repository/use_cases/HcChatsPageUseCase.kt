/*
 * Loads one page of chats from the remote search and maps it to ChatData. It also records in
 * memory whether the customer has any chats.
 */
package com.synevik.library.repository.use_cases

import com.synevik.library.repository.models.mappers.chat.NChatDataToChatInfoMapper
import com.synevik.library.repository.remote.HcRemoteRepository
import com.synevik.library.repository.storage.in_memory.InMemoryRepository
import com.synevik.library.ui.models.chat.ChatData

internal class HcChatsPageUseCase(
    private val chatInfoMapper: NChatDataToChatInfoMapper,
    private val remoteRepository: HcRemoteRepository,
    private val memoryRepository: InMemoryRepository
) : UseCase {
    suspend fun loadChatsPage(
        page: Int,
        pageSize: Int = 100,
        assignee: Int = -1,
        searchQuery: String? = null,
        orderBy: String? = "unread"
    ): List<ChatData> {
        val queries = HashMap<String, Any?>().apply {
            put("limit", pageSize)
            // Offset counts whole pages: page 2 with pageSize 100 gives offset 200.
            put("offset", pageSize * page)
            put("orderBy", orderBy)
            // A null or blank search query and an assignee of zero or below are left out of the
            // request, while orderBy is always put, even when null.
            if (searchQuery?.isNotBlank() == true) put("searchQuery", searchQuery)
            if (assignee > 0) put("assignee", assignee)
        }

        val result = remoteRepository.searchChats(queries)
        val chats = chatInfoMapper.mapList(result)

        // Only the first page sets the flag; later pages write back its current value, so an empty
        // later page does not clear it.
        if (page == 0) memoryRepository.setCustomerHasChats(chats.isNotEmpty())
        else memoryRepository.setCustomerHasChats(memoryRepository.customerHasChats())

        return chats
    }
}
