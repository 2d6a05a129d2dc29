/*
 * Asks the socket repository to stop delivering typing events for the given chat id, undoing the
 * subscribe use case.
 */
package com.synevik.library.repository.use_cases

import com.synevik.library.repository.socket.SocketRepository

internal class HcUnsubscribeFromTypingEventsUseCase(
    private val socketRepository: SocketRepository
) : UseCase {

    fun unsubscribeFromTypingEvents(chatId: Int) {
        socketRepository.unsubscribeFromTypingEvents(chatId)
    }

}
