package com.synevik.library.repository.use_cases

import com.synevik.library.repository.storage.in_memory.InMemoryRepository

class HcGetAgentsListUseCase(
    private val memoryRepository: InMemoryRepository
) : UseCase
