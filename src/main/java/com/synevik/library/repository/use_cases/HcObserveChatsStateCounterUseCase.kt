/*
 * Returns getChatsState from the in-memory repository unchanged; each call delegates again rather
 * than keeping the result.
 */
package com.synevik.library.repository.use_cases

import com.synevik.library.repository.storage.in_memory.InMemoryRepository

internal class HcObserveChatsStateCounterUseCase(
    private val memoryRepository: InMemoryRepository
) : UseCase {
    fun observeChatsStateCounter() = memoryRepository.getChatsState()
}
