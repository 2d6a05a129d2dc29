/*
 * Stores the given user on the customer repository; a null user is passed through as is.
 */
package com.synevik.library.repository.use_cases

import com.synevik.library.core.models.user.HCUser
import com.synevik.library.repository.storage.local.client.CustomerRepository

internal class HcSaveUserDataModelUseCase(
   private val customerRepository: CustomerRepository
) : UseCase {

   fun saveUserData(user: HCUser?) {
      customerRepository.user = user
   }

}
