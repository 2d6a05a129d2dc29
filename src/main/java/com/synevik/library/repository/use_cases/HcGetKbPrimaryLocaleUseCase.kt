/*
 * Wraps a settings repository as a UseCase; the class body declares nothing else.
 */
package com.synevik.library.repository.use_cases

import com.synevik.library.repository.storage.local.settings.SettingsRepository

internal class HcGetKbPrimaryLocaleUseCase(
    private val settingsRepository: SettingsRepository
) : UseCase
