/*
 * Builds the web address of the customer's last chat from the stored chat id and domain, and
 * returns null as soon as either is missing.
 */
package com.synevik.library.repository.use_cases

import com.synevik.library.di.restBaseUrl
import com.synevik.library.repository.storage.local.client.CustomerRepository
import com.synevik.library.repository.storage.local.domain.DomainRepository

internal class HcGetLastChatUrlUseCase(
    private val customerRepository: CustomerRepository,
    private val domainRepository: DomainRepository
) : UseCase {
    fun getLastChatUrl(): String? {
        val chatId = customerRepository.lastChatId
            ?: return null
        val domain = domainRepository.get()
            ?: return null

        // If the base URL contains "_dps_", the host is built from the stored domain. Otherwise
        // the base URL is reused with trailing slashes trimmed, so "base/" with chat 42 gives
        // "base/v2/chats/42".
        return (if ("_dps_" in restBaseUrl) "https://$domain.synevik.com" else restBaseUrl.trimEnd('/')) + "/v2/chats/$chatId"
    }
}
