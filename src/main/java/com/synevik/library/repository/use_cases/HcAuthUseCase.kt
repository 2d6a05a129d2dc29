/*
 * Gets and stores session and refresh tokens for the stored domain. It calls the remote
 * authenticate endpoint only when no token is stored, the stored token is expired, or force is
 * set. Customer and device details come from CustomerRepository, and product id and secret come
 * from the registration data in SecureRepository. After the new tokens are saved it initializes
 * the messaging socket, so socket setup always follows a fresh authentication.
 */
package com.synevik.library.repository.use_cases

import com.synevik.library.repository.remote.HcRemoteRepository
import com.synevik.library.repository.storage.local.client.CustomerRepository
import com.synevik.library.repository.storage.local.domain.DomainRepository
import com.synevik.library.repository.storage.local.token.SecureRepository
import com.synevik.library.repository.storage.local.token.Token
import kotlinx.coroutines.coroutineScope

internal class HcAuthUseCase(
    private val domainRepository: DomainRepository,
    private val customerRepository: CustomerRepository,
    private val secureRepository: SecureRepository,
    private val repository: HcRemoteRepository,
    private val subscribeMessagingSocketUseCase: HcInitSocketRepositoryUseCase
) : UseCase {

    suspend fun authorize(customerId: String? = null, force: Boolean = false): Unit = coroutineScope {
        // Throws before any token check when no domain is stored, because every saved token is
        // keyed by domain.
        val domain = domainRepository.get() ?: throw RuntimeException("Domain not found")

        val token = secureRepository.getToken()
        // A stored, still valid token is kept unless a new one is forced
        if (token == null || token.isExpired || force) {
            // An explicit customerId takes precedence over the stored userModelId, and both may be
            // null.
            val customerDomainId = customerId ?: customerRepository.userModelId

            val deviceInfo = customerRepository.deviceInfo
            val deviceId = deviceInfo.first
            val isHashVerified = deviceInfo.second
            // The numeric userId is sent only for a known customer whose device hash is not
            // verified; otherwise null is passed.
            val customerModelId: Int? = if (customerDomainId != null && !isHashVerified) customerRepository.userId else null
            // When registration data is missing, the product id falls back to -1.
            val productId = secureRepository.getRegistrationData()?.getId() ?: -1
            val secret = secureRepository.getRegistrationData()?.getSecret() ?: ""

            val authorization = "Bearer product=\"$productId\" secret=\"$secret\""

            val response = repository.authenticate(
                domain,
                customerDomainId,
                customerModelId,
                deviceId,
                authorization
            )

            val tokens = response.data

            val sessionToken = Token(domain, tokens.accessToken, tokens.expiresIn)
            // Both tokens share the access token's expiresIn.
            val refreshToken = Token(domain, tokens.refreshToken, tokens.expiresIn)

            secureRepository.saveToken(domain, sessionToken)
            secureRepository.saveRefreshToken(domain, refreshToken)
            if (customerModelId != null) customerRepository.userId = customerModelId

            // This is reached only on the refresh path, so reusing a valid token leaves the socket
            // as it is.
            subscribeMessagingSocketUseCase.initSocket()
        }
    }
}
