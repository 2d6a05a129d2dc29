/*
 * Moves the SDK state held in the in-memory repository forward and keeps one step of history.
 */
package com.synevik.library.repository.use_cases

import com.synevik.library.core.SyneVik
import com.synevik.library.repository.models.state.SdkStateHandlerModel
import com.synevik.library.repository.storage.in_memory.InMemoryRepository

internal class HcSetSdkStateUseCase(
    private val memoryRepository: InMemoryRepository
) : UseCase {

    fun setSdkState(state: SyneVik.State) {
        val stateHandler: SdkStateHandlerModel = memoryRepository.sdkStateFlow.value

        // If current is A and B is set, the new handler holds current B and previous A, and any
        // other fields are copied unchanged.
        memoryRepository.setSdkState(
            stateHandler.copy(current = state, previous = stateHandler.current)
        )
    }

}
