/*
 * Fetches the unread chat count from the server and converts it to Int. It then caches the count
 * in the in-memory repository and returns that same value.
 */
package com.synevik.library.repository.use_cases

import com.synevik.library.repository.remote.HcRemoteRepository
import com.synevik.library.repository.storage.in_memory.InMemoryRepository

internal class HcUnreadChatsCountUseCase(
    private val remoteRepository: HcRemoteRepository,
    private val memoryRepository: InMemoryRepository
) : UseCase {

    suspend fun countUnreadChats(): Int {
        val count = remoteRepository.getUnreadChatsCount().toInt()
        memoryRepository.setChatsCount(count)

        return count
    }

}
