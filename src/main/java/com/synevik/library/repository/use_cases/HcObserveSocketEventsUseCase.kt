/*
 * Returns the socket repository's events unchanged, so callers observe socket events through this
 * use case.
 */
package com.synevik.library.repository.use_cases

import com.synevik.library.repository.socket.SocketRepository

internal class HcObserveSocketEventsUseCase(
    private val socketRepository: SocketRepository
) : UseCase {
    fun observeSocketEvents() = socketRepository.events
}
