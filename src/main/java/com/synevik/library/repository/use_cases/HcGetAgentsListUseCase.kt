/*
 * Holds InMemoryRepository but declares no methods of its own.
 */
package com.synevik.library.repository.use_cases

import com.synevik.library.repository.storage.in_memory.InMemoryRepository

internal class HcGetAgentsListUseCase(
    private val memoryRepository: InMemoryRepository
) : UseCase
