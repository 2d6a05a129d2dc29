/*
 * Returns the user saved in the customer repository, or null when none is stored.
 */
package com.synevik.library.repository.use_cases

import com.synevik.library.core.models.user.HCUser
import com.synevik.library.repository.storage.local.client.CustomerRepository

internal class HcGetUserModelUseCase(
    private val customerRepository: CustomerRepository
) : UseCase {
    fun getUser(): HCUser? = customerRepository.user
}
