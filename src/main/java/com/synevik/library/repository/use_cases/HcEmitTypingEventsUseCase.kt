/*
 * Forwards a typing notice for a chat to SocketRepository.sendTypingInsight unchanged, with the
 * typing user's name, id, avatar and current text.
 */
package com.synevik.library.repository.use_cases

import com.synevik.library.repository.socket.SocketRepository

internal class HcEmitTypingEventsUseCase(
    private val socketRepository: SocketRepository
) : UseCase {

    fun emit(chatId: Int, userName: String?, userId: Int, userAvatar: String?, messageText: String?) {
        socketRepository.sendTypingInsight(
            chatId,
            userName,
            userId,
            userAvatar,
            messageText
        )
    }
}
