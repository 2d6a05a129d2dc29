/*
 * Declares storage for tokens, registration data and an access token; in SpSecureRepository tokens
 * are saved per domain and read back for the last domain saved.
 */
package com.synevik.library.repository.storage.local.token

import com.synevik.library.repository.models.local.InitModel

internal interface SecureRepository {
    fun saveToken(domain: String, token: Token)
    fun getToken(): Token?
    fun saveRefreshToken(domain: String?, token: Token)
    fun getRefreshToken(): Token?
    fun saveRegistrationData(registrationData: InitModel?)
    fun getRegistrationData(): InitModel?
    fun setAccessToken(accessToken: String?)
    fun getAccessToken(): String?
    fun remove(domain: String?)
}
