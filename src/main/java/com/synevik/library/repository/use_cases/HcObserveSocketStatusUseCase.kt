/*
 * Returns the socket repository's statusFlow unchanged, so callers observe the socket status
 * through this use case.
 */
package com.synevik.library.repository.use_cases

import com.synevik.library.repository.socket.SocketRepository

internal class HcObserveSocketStatusUseCase(
    private val socketRepository: SocketRepository
) : UseCase {
    fun observeSocketStatus() = socketRepository.statusFlow
}
