/*
 * Marks the manual message with this broadcast id as opened through the remote repository's
 * openManualMessage call.
 */
package com.synevik.library.repository.use_cases

import com.synevik.library.repository.remote.HcRemoteRepository

internal class HcSetManualMessageOpenedUseCase(
    private val remoteRepository: HcRemoteRepository
) : UseCase {

    suspend fun setManualMessageOpened(broadcastId: Int) {
        remoteRepository.openManualMessage(broadcastId)
    }

}
