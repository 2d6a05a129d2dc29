/*
 * Signs in to the knowledge base with a password and stores the returned result as the access
 * token. If the sign-in fails, no token is written. An exception from either step is converted by
 * mapException and rethrown.
 */
package com.synevik.library.repository.use_cases

import com.synevik.library.repository.remote.HcRemoteRepository
import com.synevik.library.repository.storage.local.token.SecureRepository
import com.synevik.library.utils.extensions.mapException

internal class HcSignInKbUseCase(
    private val remoteRepository: HcRemoteRepository,
    private val secureRepository: SecureRepository
) : UseCase {

    suspend fun signInKb(password: String) {
        try {
            val result = remoteRepository.signInKb(password)
            secureRepository.setAccessToken(result)
        } catch (exception: Exception) {
            throw exception.mapException()
        }
    }

}
