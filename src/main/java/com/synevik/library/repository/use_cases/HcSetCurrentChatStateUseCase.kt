/*
 * Stores the current chat id in the in-memory repository, and a null id is passed through
 * unchanged.
 */
package com.synevik.library.repository.use_cases

import com.synevik.library.repository.storage.in_memory.InMemoryRepository

internal class HcSetCurrentChatStateUseCase(
    private val memoryRepository: InMemoryRepository
) : UseCase {

    fun setCurrentChatState(id: Int?) {
        memoryRepository.setCurrentChatId(id)
    }

}
