/*
 * Reports to the remote repository that the auto message with this broadcast id was replied to,
 * with no error mapping.
 */
package com.synevik.library.repository.use_cases

import com.synevik.library.repository.remote.HcRemoteRepository

internal class HcSetAutoMessageRepliedUseCase(
    private val remoteRepository: HcRemoteRepository
) : UseCase {

    suspend fun setAutoMessageReplied(broadcastId: Int) {
        remoteRepository.setAutoMessageReplied(broadcastId)
    }

}
