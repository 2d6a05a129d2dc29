/*
 * Passes a chat command event and its chat id straight to SocketRepository.handleChatCommand.
 */
package com.synevik.library.repository.use_cases

import com.synevik.library.repository.socket.SocketRepository

internal class HcEmitInnerSocketEventUseCase(
    private val socketRepository: SocketRepository
) : UseCase {

    fun emit(event: String, chatId: Int) {
        socketRepository.handleChatCommand(event, chatId)
    }
}
