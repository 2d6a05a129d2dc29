/*
 * Saves the knowledge base locale string through the settings repository, and the value is not
 * checked here.
 */
package com.synevik.library.repository.use_cases

import com.synevik.library.repository.storage.local.settings.SettingsRepository

internal class HcSetKbLocaleUseCase(
    private val settingsRepository: SettingsRepository
) : UseCase {

    fun setKbLocale(locale: String) {
        settingsRepository.setLocale(locale)
    }

}
