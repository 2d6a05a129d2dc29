/*
 * Reports to the remote repository that the auto message with this broadcast id was clicked, and
 * passes errors through unchanged.
 */
package com.synevik.library.repository.use_cases

import com.synevik.library.repository.remote.HcRemoteRepository

internal class HcSetAutoMessageClickedUseCase(
    private val remoteRepository: HcRemoteRepository
) : UseCase {

    suspend fun setAutoMessageClicked(broadcastId: Int) {
        remoteRepository.setAutoMessageClicked(broadcastId)
    }

}
