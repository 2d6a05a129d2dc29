/*
 * Builds a KbLocale from the stored current and primary locales, reading both on every call. The
 * other knowledge-base use cases use it to choose request and mapping locales.
 */
package com.synevik.library.repository.use_cases

import com.synevik.library.repository.storage.local.settings.SettingsRepository
import com.synevik.library.ui.models.knowledge_base.KbLocale

internal class HcGetKbLocaleUseCase(
    private val settingsRepository: SettingsRepository
) : UseCase {

    fun getLocale(): KbLocale {
        return KbLocale(
            currentLocale = settingsRepository.getLocale(),
            defaultLocale = settingsRepository.getPrimaryLocale()
        )
    }
}
