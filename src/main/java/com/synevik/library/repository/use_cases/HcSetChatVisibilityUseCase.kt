/*
 * Writes the chat visibility flag into the shared in-memory repository, the same field that
 * HcSetChatVisibleUseCase sets.
 */
package com.synevik.library.repository.use_cases

import com.synevik.library.repository.storage.in_memory.InMemoryRepository

internal class HcSetChatVisibilityUseCase(
    private val memoryRepository: InMemoryRepository
) : UseCase {

    fun setChatVisibility(isVisible: Boolean) {
        memoryRepository.isChatVisible = isVisible
    }

}
