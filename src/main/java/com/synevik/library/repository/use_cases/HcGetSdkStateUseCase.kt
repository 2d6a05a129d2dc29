/*
 * Returns the current SDK state by reading the latest value of the in-memory state flow, without
 * subscribing to later updates.
 */
package com.synevik.library.repository.use_cases

import com.synevik.library.repository.models.state.SdkStateHandlerModel
import com.synevik.library.repository.storage.in_memory.InMemoryRepository

internal class HcGetSdkStateUseCase(
    private val memoryRepository: InMemoryRepository
) : UseCase {

    fun getSdkState(): SdkStateHandlerModel {
        return memoryRepository.sdkStateFlow.value
    }
}
