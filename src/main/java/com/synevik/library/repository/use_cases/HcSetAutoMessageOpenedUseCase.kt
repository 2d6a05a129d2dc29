/*
 * Marks the auto message with this broadcast id as opened through the remote repository's
 * openAutoMessage call.
 */
package com.synevik.library.repository.use_cases

import com.synevik.library.repository.remote.HcRemoteRepository

internal class HcSetAutoMessageOpenedUseCase(
    private val remoteRepository: HcRemoteRepository
) : UseCase {

    suspend fun setAutoMessageOpened(broadcastId: Int) {
        remoteRepository.openAutoMessage(broadcastId)
    }

}
