/*
 * Exposes the stored customer user id, returning -1 when none is stored.
 */
package com.synevik.library.repository.use_cases

import com.synevik.library.repository.storage.local.client.CustomerRepository

class HcCurrentCustomerIdUseCase(
    private val customerRepository: CustomerRepository
) : UseCase {

    fun getCurrentCustomerId(): Int {
        return customerRepository.userId ?: -1
    }
}
