/*
 * Converts a network knowledge-base section into the UI KbSection, filling defaults for missing
 * fields and mapping any nested articles with the same locale.
 */
package com.synevik.library.repository.models.mappers.sections

import com.synevik.library.repository.models.mappers.kb.articles.KbArticleMapper
import com.synevik.library.repository.models.remote.knowledge_base.sections.NKbSection
import com.synevik.library.ui.models.knowledge_base.KbLocale
import com.synevik.library.ui.models.knowledge_base.KbRatingsCount
import com.synevik.library.ui.models.knowledge_base.KbSection
import com.synevik.library.utils.Mapper

internal class KbSectionMapper(
    private val kbLocale: KbLocale
) : Mapper<NKbSection, KbSection> {

    override suspend fun map(from: NKbSection): KbSection {
        return from.run {
            // Null strings become empty and null numbers become 0, while description and position
            // are always empty and 0 whatever the response holds. hasPublishedArticles is true if
            // the flag is set or articlesCount is above 0, so a false flag with a count of 3 gives
            // true, and a null count counts as 0.
            KbSection(
                id = id,
                title = title.orEmpty(),
                description = "",
                categoryId = category ?: 0,
                authors = authors.orEmpty(),
                position = 0,
                slug = slug.orEmpty(),
                viewers = viewers ?: 0,
                updatedAt = updatedAt.orEmpty(),
                ratings = ratingsCount?.let { KbRatingsCount(it) },
                createdAt = createdAt.orEmpty(),
                hasPublishedArticles = hasPublishedArticles || ((articlesCount ?: 0) > 0),
                articles = articles?.let { KbArticleMapper(kbLocale).mapList(it) } ?: emptyList()
            )
        }
    }
}
