package com.synevik.library.repository.models.mappers.categories

import com.synevik.library.repository.models.mappers.kb.articles.KbArticleMapper
import com.synevik.library.repository.models.mappers.sections.KbSectionMapper
import com.synevik.library.repository.models.remote.knowledge_base.categories.NKbCategory
import com.synevik.library.ui.models.knowledge_base.KbCategory
import com.synevik.library.ui.models.knowledge_base.KbLocale
import com.synevik.library.utils.Mapper

class KbCategoryMapper(
    private val kbLocale: KbLocale
) : Mapper<NKbCategory, KbCategory> {

    /**
     * Null title, slug and createdAt become empty strings, and null article or section lists
     * become empty lists; the other fields pass through unchanged.
     */
    override suspend fun map(from: NKbCategory): KbCategory {
        val id = from.getId()
        val title = from.getTitle() ?: ""
        val slug = from.getSlug() ?: ""
        val description = from.getDescription()
        val logo = from.getLogo()
        val metaDescription = from.getMetaDescription()
        val metaKeywords = from.getMetaKeywords()
        val ogDescription = from.getOgDescription()
        val ogImage = from.getOgImage()
        val ogTitle = from.getOgTitle()
        val pageTitle = from.getPageTitle()
        val createdAt = from.getCreatedAt() ?: ""
        // Nested articles and sections are mapped with the same kbLocale, using new mappers on
        // every call.
        val articles = from.getArticles()?.let {
            KbArticleMapper(kbLocale).mapList(it)
        } ?: emptyList()
        val sections = from.getSections()?.let {
            KbSectionMapper(kbLocale).mapList(it)
        } ?: emptyList()
        val hasPublishedArticles = from.getHasPublishedArticles()

        // The sixth constructor parameter keeps its default value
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
