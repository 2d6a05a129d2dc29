/*
 * Fetches one chat by id and maps its data to chat info. The broadcast flag picks the broadcast or
 * the regular remote call.
 */
package com.synevik.library.repository.use_cases

import com.synevik.library.repository.models.mappers.chat.NChatDataToChatInfoMapper
import com.synevik.library.repository.remote.HcRemoteRepository
import com.synevik.library.utils.extensions.mapException

internal class HcLoadChatUseCase(
    private val remoteRepository: HcRemoteRepository,
    private val chatInfoMapper: NChatDataToChatInfoMapper
) : UseCase {

    suspend fun loadChat(chatId: Int, broadcastChat: Boolean) =
        try {
            val chat = if (broadcastChat) {
                remoteRepository.getBroadcastChat(chatId)
            } else {
                remoteRepository.getChat(chatId)
            }
            chatInfoMapper.map(chat.data)
        } catch (e: Exception) {
            // Any exception from the fetch or the mapping is rethrown through mapException, not
            // passed on as is.
            throw e.mapException()
        }
}
