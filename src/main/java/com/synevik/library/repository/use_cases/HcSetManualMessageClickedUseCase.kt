/*
 * Reports to the remote repository that the manual message with this broadcast id was clicked, and
 * passes errors through unchanged.
 */
package com.synevik.library.repository.use_cases

import com.synevik.library.repository.remote.HcRemoteRepository

internal class HcSetManualMessageClickedUseCase(
    private val remoteRepository: HcRemoteRepository
) : UseCase {

    suspend fun setManualMessageClicked(broadcastId: Int) {
        remoteRepository.setManualMessageClicked(broadcastId)
    }

}
