/*
 * Persists registration data and resets dependent state when it changes. The new model is compared
 * with the stored one, and an equal model returns early. Otherwise settings, customer data and the
 * old organization's secure entry are cleared, then the new model is saved and its organization
 * becomes the domain.
 */
package com.synevik.library.repository.use_cases

import com.synevik.library.repository.models.local.InitModel
import com.synevik.library.repository.storage.local.client.CustomerRepository
import com.synevik.library.repository.storage.local.domain.DomainRepository
import com.synevik.library.repository.storage.local.settings.SettingsRepository
import com.synevik.library.repository.storage.local.token.SecureRepository
import com.synevik.library.utils.logger.HcLogger

internal class HcSaveInitDataUseCase(
   private val secureRepository: SecureRepository,
   private val domainRepository: DomainRepository,
   private val settingsRepository: SettingsRepository,
   private val customerRepository: CustomerRepository,
   private val logger: HcLogger
) : UseCase {

   fun saveInitData(initModel: InitModel) {
      val oldInitModel = secureRepository.getRegistrationData()
      if (oldInitModel == initModel) {
         // Do not override old data if they are the same
         return
      }

      // This is always true here because the equal case returned above; on a first run the old
      // model is null, so clearing still happens.
      if (oldInitModel != initModel) {
         // Init model has changed. Clear all old data
         logger.logDebug(
            "HcSaveInitDataUseCase",
            "Old init model is not equal to new one. Clearing all data"
         )
         settingsRepository.clear()
         customerRepository.clear(true)
         // This removes the entry under the old organization, so it must run before the new model
         // is saved; with no old model, null is passed.
         secureRepository.remove(oldInitModel?.getOrganization())
      }

      secureRepository.saveRegistrationData(initModel)
      domainRepository.setDomain(initModel.getOrganization())
   }

}
