/*
 * Reports to the remote repository that the manual message with this broadcast id was replied to,
 * with no error mapping.
 */
package com.synevik.library.repository.use_cases

import com.synevik.library.repository.remote.HcRemoteRepository

internal class HcSetManualMessageRepliedUseCase(
    private val remoteRepository: HcRemoteRepository
) : UseCase {

    suspend fun setManualMessageReplied(broadcastId: Int) {
        remoteRepository.setManualMessageReplied(broadcastId)
    }

}
