package com.synevik.library.repository.use_cases

import com.synevik.library.repository.storage.local.client.CustomerRepository
import com.synevik.library.repository.storage.local.domain.DomainRepository

internal class HcGetLastChatUrlUseCase(
    private val customerRepository: CustomerRepository,
    private val domainRepository: DomainRepository
) : UseCase {
    fun getLastChatUrl(): String? {
        val chatId = customerRepository.getLastChatId()
            ?: return null
        val domain = domainRepository.get()
            ?: return null

        return "https://$domain.synevik.com/v2/chats/$chatId"
    }
}
