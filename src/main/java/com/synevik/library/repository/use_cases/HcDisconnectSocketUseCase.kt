/*
 * A thin wrapper that disconnects the socket through SocketRepository and returns the result of
 * that call.
 */
package com.synevik.library.repository.use_cases

import com.synevik.library.repository.socket.SocketRepository

internal class HcDisconnectSocketUseCase(
    private val socketRepository: SocketRepository
) : UseCase {

    fun disconnect() = socketRepository.disconnect()
}
