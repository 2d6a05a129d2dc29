package com.synevik.library.repository.use_cases

import com.synevik.library.repository.storage.in_memory.InMemoryRepository

internal class HcSetOrganizationOnlineUseCase(
    private val memoryRepository: InMemoryRepository
) : UseCase {

    fun setOrganizationOnline(isOnline: Boolean) {
        // Online status is stored as the in-memory history enabled flag.
        memoryRepository.isOrganizationOnline = isOnline
    }

}
