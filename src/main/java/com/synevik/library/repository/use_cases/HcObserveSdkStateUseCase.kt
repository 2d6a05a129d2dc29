/*
 * Returns sdkStateFlow from the in-memory repository unchanged, giving callers one entry point for
 * observing the SDK state.
 */
package com.synevik.library.repository.use_cases

import com.synevik.library.repository.storage.in_memory.InMemoryRepository

internal class HcObserveSdkStateUseCase(
    private val memoryRepository: InMemoryRepository
) : UseCase {

    fun observeSdkState() = memoryRepository.sdkStateFlow

}
