/*
 * Sets the in-memory chat visibility flag, with the same effect as HcSetChatVisibilityUseCase.
 */
package com.synevik.library.repository.use_cases

import com.synevik.library.repository.storage.in_memory.InMemoryRepository

internal class HcSetChatVisibleUseCase(
    private val memoryRepository: InMemoryRepository
) : UseCase {

    fun setChatVisible(isVisible: Boolean) {
        memoryRepository.isChatVisible = isVisible
    }

}
