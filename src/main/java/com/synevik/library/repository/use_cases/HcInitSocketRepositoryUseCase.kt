/*
 * Initialises the socket repository on request and returns whatever its initialize call returns.
 */
package com.synevik.library.repository.use_cases

import com.synevik.library.repository.socket.SocketRepository

internal class HcInitSocketRepositoryUseCase(
    private val socketRepository: SocketRepository
) : UseCase{
    fun initSocket() = socketRepository.initialize()
}
