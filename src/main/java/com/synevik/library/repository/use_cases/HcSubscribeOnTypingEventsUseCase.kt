/*
 * Asks the socket repository to start delivering typing events for the given chat id.
 */
package com.synevik.library.repository.use_cases

import com.synevik.library.repository.socket.SocketRepository

internal class HcSubscribeOnTypingEventsUseCase(
    private val socketRepository: SocketRepository
) : UseCase {

    fun subscribeOnTypingEvents(chatId: Int) {
        socketRepository.subscribeForTypingEvents(chatId)
    }

}
