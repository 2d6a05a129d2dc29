/*
 * Fetches one page of chat messages and maps it into a MessagesDataBundle. loadMessagesPage builds
 * the query, picks the broadcast or regular chat endpoint, and maps the response data. Any
 * exception goes through mapException and is rethrown.
 */
package com.synevik.library.repository.use_cases

import com.synevik.library.repository.models.mappers.messages.NMessageListToMessageItemsListMapper
import com.synevik.library.repository.models.mappers.messages.NMessageToMessageItemMapper
import com.synevik.library.repository.remote.HcRemoteRepository
import com.synevik.library.ui.models.messages.MessagesDataBundle
import com.synevik.library.utils.extensions.mapException

internal class HcMessagesPageUseCase(
    private val remoteRepository: HcRemoteRepository,
    private val messageItemMapper: NMessageToMessageItemMapper
) : UseCase {

    suspend fun loadMessagesPage(
        chatId: Int,
        pageSize: Int,
        page: Int,
        lastMessageId: Long?,
        isBroadcastChat: Boolean
    ): MessagesDataBundle {
        try {
            val queryMap = HashMap<String, Any>()
            // Without a last message id, the page is chosen by offset: page 2 with pageSize 20
            // gives limit 20 and offset 40. Otherwise only before is sent, and page and pageSize
            // are ignored.
            if (lastMessageId == null) {
                queryMap["limit"] = pageSize
                queryMap["offset"] = page * pageSize
            } else {
                queryMap["before"] = lastMessageId
            }
            val value = if (isBroadcastChat) {
                remoteRepository.getBroadcastChatMessages(chatId, queryMap)
            } else {
                remoteRepository.getChatMessages(chatId, queryMap)
            }
            return NMessageListToMessageItemsListMapper(messageItemMapper).map(value.data)
        } catch (ex: Exception) {
            throw ex.mapException()
        }
    }
}
