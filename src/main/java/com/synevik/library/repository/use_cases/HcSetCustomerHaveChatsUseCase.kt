/*
 * Records in the in-memory repository whether the customer has any chats, without contacting the
 * server.
 */
package com.synevik.library.repository.use_cases

import com.synevik.library.repository.storage.in_memory.InMemoryRepository

internal class HcSetCustomerHaveChatsUseCase(
    private val memoryRepository: InMemoryRepository
) : UseCase {

    fun setCustomerHaveChats(haveChats: Boolean) {
        memoryRepository.setCustomerHasChats(haveChats)
    }

}
