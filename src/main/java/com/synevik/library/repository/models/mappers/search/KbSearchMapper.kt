/*
 * Flattens a knowledge-base search response into one list of search items for the given locale.
 * Categories, sections and articles each go through their own mapper, are wrapped in the matching
 * KbSearchItem case, and are concatenated.
 */
package com.synevik.library.repository.models.mappers.search

import com.synevik.library.repository.models.mappers.categories.KbCategoryMapper
import com.synevik.library.repository.models.mappers.kb.articles.KbArticleMapper
import com.synevik.library.repository.models.mappers.sections.KbSectionMapper
import com.synevik.library.repository.models.remote.knowledge_base.search.NKbSearchResponse
import com.synevik.library.ui.models.knowledge_base.KbLocale
import com.synevik.library.ui.models.knowledge_base.KbSearchItem
import com.synevik.library.utils.Mapper

internal class KbSearchMapper(
    private val kbLocale: KbLocale
) : Mapper<NKbSearchResponse, List<KbSearchItem>> {

    override suspend fun map(from: NKbSearchResponse): List<KbSearchItem> {
        val result = from.data.entities

        val categories = KbCategoryMapper(kbLocale).mapList(result.categories)
        val sections = KbSectionMapper(kbLocale).mapList(result.sections)
        val articles = KbArticleMapper(kbLocale).mapList(result.articles)

        // Order is fixed: all categories first, then sections, then articles, each group keeping
        // its mapper's order; an empty group adds nothing.
        return categories.map { KbSearchItem.Category(it) } +
                sections.map { KbSearchItem.Section(it) } +
                articles.map { KbSearchItem.Article(it) }
    }
}
