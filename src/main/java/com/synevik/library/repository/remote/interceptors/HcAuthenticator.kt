/*
 * OkHttp Authenticator that recovers from 401 responses by refreshing tokens. @Synchronized
 * serializes calls, so concurrent 401s lead to a single refresh, and later calls resend with the
 * token already saved. A refresh sends the stored refresh token with product credentials, saves
 * both new tokens under the current domain and reinitializes the socket before the request is
 * rebuilt. giveUp logs, sets the SDK state and returns null, which tells OkHttp to stop retrying.
 */
package com.synevik.library.repository.remote.interceptors

import com.synevik.library.core.SyneVik
import com.synevik.library.repository.remote.api.AuthApi
import com.synevik.library.repository.storage.in_memory.InMemoryRepository
import com.synevik.library.repository.storage.local.client.CustomerRepository
import com.synevik.library.repository.storage.local.domain.DomainRepository
import com.synevik.library.repository.storage.local.token.SecureRepository
import com.synevik.library.repository.storage.local.token.Token
import com.synevik.library.repository.use_cases.HcInitSocketRepositoryUseCase
import com.synevik.library.repository.use_cases.HcSetSdkStateUseCase
import com.synevik.library.utils.logger.HcLogger
import okhttp3.Authenticator
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route

/**
 * Answers a 401 by refreshing the access token with the stored refresh token, then retries the
 * request once with the new token. A 401 on the retry or a failed refresh gives up and sets
 * ERROR_INITIALIZATION.
 */
internal class HcAuthenticator(
    private val authApi: AuthApi,
    private val domainRepository: DomainRepository,
    customerRepository: CustomerRepository,
    private val secureRepository: SecureRepository,
    inMemoryRepository: InMemoryRepository,
    private val setSdkStateUseCase: HcSetSdkStateUseCase,
    private val initSocketUseCase: HcInitSocketRepositoryUseCase,
    private val logger: HcLogger,
) : Authenticator {

    @Synchronized
    override fun authenticate(route: Route?, response: Response): Request? {
        // Another request may have refreshed the token while this one waited for the lock
        val token = secureRepository.getToken()
        // Example: two calls both get 401 with token A. The first refreshes to token B, and the
        // second then sees B differ from its A and resends with B without refreshing again.
        if (token != null && response.request.header("Authorization") != token.toString()) {
            return response.request.newBuilder().header("Authorization", token.toString()).build()
        }

        val refreshToken = secureRepository.getRefreshToken()
        val domain = domainRepository.get()
        // priorResponse is set when this 401 answers a request that was already retried, such as
        // the one rebuilt below, so a second 401 ends the loop.
        if (response.priorResponse != null || refreshToken == null || domain == null) {
            return giveUp()
        }

        val registration = secureRepository.getRegistrationData()
        val authorization = "Bearer product=\"${registration?.getId() ?: 0}\" secret=\"${registration?.getSecret() ?: ""}\""

        // An exception, a non-2xx reply (where Retrofit's body() is null) and a body without data
        // all end in giveUp.
        val tokens = try {
            authApi.refreshAuthAsync(refreshToken.token, mapOf("Authorization" to authorization))
                .execute()
                .body()
                ?.data
        } catch (e: Exception) {
            logger.logError(TAG, e)
            null
        } ?: return giveUp()

        val accessToken = Token(domain, tokens.accessToken, tokens.expiresIn)
        // Saved before returning, so requests waiting on the lock see the new token in the check
        // at the top and skip their own refresh.
        secureRepository.saveToken(domain, accessToken)
        secureRepository.saveRefreshToken(domain, Token(domain, tokens.refreshToken, tokens.expiresIn))
        initSocketUseCase.initSocket()

        return response.request.newBuilder().header("Authorization", accessToken.toString()).build()
    }

    private fun giveUp(): Request? {
        logger.logWarn(TAG, "token refresh failed")
        setSdkStateUseCase.setSdkState(SyneVik.State.ERROR_INITIALIZATION)
        return null
    }

    companion object {
        private const val TAG = "HcAuthenticator"
    }
}
