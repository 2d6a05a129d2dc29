/*
 * Exposes the device id held by CustomerRepository as an Int, with no fallback.
 */
package com.synevik.library.repository.use_cases

import com.synevik.library.repository.storage.local.client.CustomerRepository

class HcCurrentDeviceIdUseCase(
    private val customerRepository: CustomerRepository
) : UseCase {

    fun getCurrentDeviceId(): Int {
        return customerRepository.deviceId
    }
}
