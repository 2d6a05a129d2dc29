/*
 * Builds the model that says where the chat UI should resume. Without a stored token it reports
 * only whether the customer has chats. Otherwise each field prefers the caller's argument and
 * falls back to values saved in the customer repository.
 */
package com.synevik.library.repository.use_cases

import com.synevik.library.repository.storage.in_memory.InMemoryRepository
import com.synevik.library.repository.storage.local.client.CustomerRepository
import com.synevik.library.repository.storage.local.token.SecureRepository
import com.synevik.library.ui.models.chat.LastScreenModel
import com.synevik.library.utils.constants.isValid
import com.synevik.library.utils.extensions.nullIfBlank

internal class HcGetLastChatModelUseCase(
    private val secureRepository: SecureRepository,
    private val customerRepository: CustomerRepository,
    private val memoryRepository: InMemoryRepository
) : UseCase {

    fun getLastScreenModel(
        chatId: Int? = null,
        screenTag: String? = null,
        isBroadcastChat: Boolean? = null
    ): LastScreenModel {
        // With no token, the screen tag, chat id and broadcast flag are cleared whatever the
        // arguments say; only the has-chats flag is still read from memory.
        return if (secureRepository.getToken() == null) {
            LastScreenModel(
                isCustomerHaveChats = memoryRepository.customerHasChats(),
                lastScreenTag = null,
                lastChatId = null,
                isBroadcastChat = false
            )
        } else {
            // A blank screen tag counts as missing, so "" falls through to the saved chat screen
            // and then to the fixed list screen name.
            LastScreenModel(
                isCustomerHaveChats = memoryRepository.customerHasChats(),
                // Falls back to the chats list screen when no screen is known
                lastScreenTag = screenTag.nullIfBlank() ?: customerRepository.chatScreen
                    ?: "HCChatsListFragment",
                lastChatId = if (chatId.isValid()) {
                    chatId
                } else {
                    // When the passed id fails isValid, the stored last chat id is used instead,
                    // and that stored id may itself be null.
                    customerRepository.lastChatId
                },
                isBroadcastChat = isBroadcastChat ?: customerRepository.isLastChatBroadcast
            )
        }
    }
}
