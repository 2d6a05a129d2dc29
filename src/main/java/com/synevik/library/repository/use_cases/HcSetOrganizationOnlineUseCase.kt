/*
 * Sets the organization online flag held in the in-memory repository and overwrites any earlier
 * value.
 */
package com.synevik.library.repository.use_cases

import com.synevik.library.repository.storage.in_memory.InMemoryRepository

internal class HcSetOrganizationOnlineUseCase(
    private val memoryRepository: InMemoryRepository
) : UseCase {

    fun setOrganizationOnline(isOnline: Boolean) {
        memoryRepository.isOrganizationOnline = isOnline
    }

}
