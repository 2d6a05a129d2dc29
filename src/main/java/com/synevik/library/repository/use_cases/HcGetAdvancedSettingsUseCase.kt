/*
 * Builds a new HcAdvancedSettings on each call, from the stored read-chat-on-open flag, the one
 * value passed to it.
 */
package com.synevik.library.repository.use_cases

import com.synevik.library.repository.storage.local.settings.AdvancedSettingsRepository
import com.synevik.library.ui.models.settings.HcAdvancedSettings

internal class HcGetAdvancedSettingsUseCase(
    private val advancedSettingsRepository: AdvancedSettingsRepository
) : UseCase {
    fun getAdvancedSettings() = HcAdvancedSettings(
        advancedSettingsRepository.isReadChatOnOpen()
    )
}
