/*
 * Fetches the knowledge-base configuration and reconciles the stored locales with the languages it
 * lists. The current locale becomes the primary language's tag when it is blank or not offered,
 * and the primary tag is always stored. The configuration is then mapped for the UI, and any
 * failure is rethrown through mapException.
 */
package com.synevik.library.repository.use_cases

import com.synevik.library.repository.models.mappers.kb.config.NKbConfigToKbConfigMapper
import com.synevik.library.repository.remote.HcRemoteRepository
import com.synevik.library.repository.storage.local.settings.SettingsRepository
import com.synevik.library.ui.models.knowledge_base.KbConfigData
import com.synevik.library.utils.extensions.mapException

internal class HcGetKbConfigUseCase(
    private val remoteRepository: HcRemoteRepository,
    private val settingsRepository: SettingsRepository,
    private val getKbLocaleUseCase: HcGetKbLocaleUseCase
) : UseCase {

    suspend fun getConfig(): KbConfigData {
        return try {
            val data = remoteRepository.getKnowledgeBaseConfig()

            // If no language is marked primary, first throws before any setting is written, and
            // the catch passes that exception through mapException.
            val primary = data.languages.first { it.primary }.langTag

            val locale = getKbLocaleUseCase.getLocale()
            if (locale.currentLocale.isBlank()) settingsRepository.setLocale(primary)
            else {
                val tags = data.languages.map { it.langTag }
                // Example: with tags en and de and a stored current locale of fr, the current
                // locale is replaced by the primary tag.
                if (locale.currentLocale !in tags) settingsRepository.setLocale(primary)
            }
            settingsRepository.setPrimaryLocale(primary)

            NKbConfigToKbConfigMapper().map(data)
        } catch (exception: Exception) {
            throw exception.mapException()
        }
    }
}
