/*
 * Reads the stored registration data from the secure repository and returns it unchanged,
 * including null.
 */
package com.synevik.library.repository.use_cases

import com.synevik.library.repository.models.local.InitModel
import com.synevik.library.repository.storage.local.token.SecureRepository

internal class HcGetInitDataUseCase(
    private val secureRepository: SecureRepository
) : UseCase {

    fun getInitData(): InitModel? {
        return secureRepository.getRegistrationData()
    }
}
