/*
 * Converts an NKbCategory into a KbCategory, replacing a missing title, slug or creation time with
 * an empty string and missing article or section lists with empty lists. Nested articles and
 * sections are mapped by fresh KbArticleMapper and KbSectionMapper instances that share this
 * mapper's KbLocale. All other optional fields pass through unchanged.
 */
package com.synevik.library.repository.models.mappers.categories

import com.synevik.library.repository.models.mappers.kb.articles.KbArticleMapper
import com.synevik.library.repository.models.mappers.sections.KbSectionMapper
import com.synevik.library.repository.models.remote.knowledge_base.categories.NKbCategory
import com.synevik.library.ui.models.knowledge_base.KbCategory
import com.synevik.library.ui.models.knowledge_base.KbLocale
import com.synevik.library.utils.Mapper

internal class KbCategoryMapper(
    private val kbLocale: KbLocale
) : Mapper<NKbCategory, KbCategory> {

    override suspend fun map(from: NKbCategory): KbCategory {
        val id = from.id
        val title = from.title ?: ""
        val slug = from.slug ?: ""
        val description = from.description
        val logo = from.logo
        val metaDescription = from.metaDescription
        val metaKeywords = from.metaKeywords
        val ogDescription = from.ogDescription
        val ogImage = from.ogImage
        val ogTitle = from.ogTitle
        val pageTitle = from.pageTitle
        val createdAt = from.createdAt ?: ""
        // A null list becomes empty rather than null, so CategoryDetailBlockMapper can iterate
        // sections and articles without null checks.
        val articles = from.articles?.let {
            KbArticleMapper(kbLocale).mapList(it)
        } ?: emptyList()
        val sections = from.sections?.let {
            KbSectionMapper(kbLocale).mapList(it)
        } ?: emptyList()
        val hasPublishedArticles = from.hasPublishedArticles

        // id, title, slug, description and logo are passed by position, so their order must match
        // the KbCategory constructor.
        return KbCategory(id, title, slug, description, logo,
            metaDescription = metaDescription,
            metaKeywords = metaKeywords,
            ogDescription = ogDescription,
            ogImage = ogImage,
            ogTitle = ogTitle,
            pageTitle = pageTitle,
            createdAt = createdAt,
            hasPublishedArticles = hasPublishedArticles,
            articles = articles,
            sections = sections)
    }

}
