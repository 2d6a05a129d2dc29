/*
 * Copies the network knowledge-base config into the UI config. It keeps cname,
 * hasPublishedArticles and headerText as they are, and reduces each language object to its
 * langTag, which NKbConfigLanguageMapper then wraps.
 */
package com.synevik.library.repository.models.mappers.kb.config

import com.synevik.library.repository.models.remote.knowledge_base.config.NKbConfigData
import com.synevik.library.repository.models.remote.knowledge_base.config.NKbConfigLanguage
import com.synevik.library.ui.models.knowledge_base.KbConfigData
import com.synevik.library.utils.Mapper

internal class NKbConfigToKbConfigMapper : Mapper<NKbConfigData, KbConfigData> {
    override suspend fun map(from: NKbConfigData) = KbConfigData(
        cname = from.cname,
        hasPublishedArticles = from.hasPublishedArticles,
        headerText = from.headerText,
        languages = from.languages.mapLanguages()
    )

    private suspend fun List<NKbConfigLanguage>.mapLanguages(): List<KbConfigData.Language> {
        // One mapper is shared across the whole list, and the result has the same length and order
        // as the input.
        val languageMapper = NKbConfigLanguageMapper()
        return map { language -> languageMapper.map(language.langTag) }
    }
}
