/*
 * Marks the chat as read on the remote side and passes along whether the chat id refers to a
 * broadcast chat.
 */
package com.synevik.library.repository.use_cases

import com.synevik.library.repository.remote.HcRemoteRepository

internal class HcSetChatReadStateUseCase(
    private val remoteRepository: HcRemoteRepository
) : UseCase {

    suspend fun setChatReadState(chatId: Int, broadcastChat: Boolean) {
        remoteRepository.readChat(chatId, broadcastChat)
    }

}
