/*
 * Reports a customer as initialized only when both the current customer id and the current device
 * id pass isValid; a missing customer id arrives here as -1.
 */
package com.synevik.library.repository.use_cases

import com.synevik.library.utils.constants.isValid

class HcCustomerInitializedUseCase(
    private val currentCustomerIdUseCase: HcCurrentCustomerIdUseCase,
    private val currentDeviceIdUseCase: HcCurrentDeviceIdUseCase
) : UseCase {

    fun isCustomerInitialized(): Boolean {
        val isCustomerIdValid = currentCustomerIdUseCase.getCurrentCustomerId().isValid()
        val isDeviceIdValid = currentDeviceIdUseCase.getCurrentDeviceId().isValid()
        return isCustomerIdValid && isDeviceIdValid
    }
}
