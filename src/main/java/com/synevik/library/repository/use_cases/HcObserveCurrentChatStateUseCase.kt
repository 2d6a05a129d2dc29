/*
 * Returns currentChatIdFlow from the in-memory repository unchanged, so callers observe the
 * current chat id through this use case.
 */
package com.synevik.library.repository.use_cases

import com.synevik.library.repository.storage.in_memory.InMemoryRepository

internal class HcObserveCurrentChatStateUseCase(
    private val memoryRepository: InMemoryRepository
) : UseCase {
    fun observeCurrentChatState() = memoryRepository.currentChatIdFlow
}
