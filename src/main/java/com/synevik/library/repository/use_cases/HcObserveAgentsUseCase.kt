/*
 * Returns usersState from the in-memory repository unchanged, so callers depend on this use case
 * rather than on the repository.
 */
package com.synevik.library.repository.use_cases

import com.synevik.library.repository.storage.in_memory.InMemoryRepository

internal class HcObserveAgentsUseCase(
    private val memoryRepository: InMemoryRepository
) : UseCase {
    fun observeAgents() = memoryRepository.usersState
}
