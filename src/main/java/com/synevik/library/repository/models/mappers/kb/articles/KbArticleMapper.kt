/*
 * Turns a network knowledge-base article into the UI article model for the locale given to the
 * constructor. Missing strings become empty, a missing author becomes -1 and a missing seoVisible
 * becomes false, while the meta, og and description fields stay nullable. The translation list is
 * checked once against the locale to set isArticleTranslated and choose currentLocale. It is also
 * turned into language entries through NKbConfigLanguageMapper.
 */
package com.synevik.library.repository.models.mappers.kb.articles

import com.synevik.library.repository.models.mappers.kb.config.NKbConfigLanguageMapper
import com.synevik.library.repository.models.remote.knowledge_base.article.NKbArticle
import com.synevik.library.ui.models.knowledge_base.KbArticle
import com.synevik.library.ui.models.knowledge_base.KbConfigData
import com.synevik.library.ui.models.knowledge_base.KbLocale
import com.synevik.library.ui.models.knowledge_base.KbRatingsCount
import com.synevik.library.utils.Mapper

internal class KbArticleMapper(private val locale: KbLocale) : Mapper<NKbArticle, KbArticle> {
    override suspend fun map(from: NKbArticle): KbArticle {
        // Computed once so that isArticleTranslated and the locale choice always agree; an
        // untranslated article gets a locale rebuilt from its defaultLocale alone.
        val isArticleTranslated = from.hasDefaultLanguage()

        // Section and category are rebuilt only when present, and ratingsCount is wrapped in
        // KbRatingsCount only when non-null, so null inputs stay null.
        return KbArticle(
            id = from.id,
            title = from.title ?: "",
            slug = from.slug ?: "",
            viewers = from.viewers,
            section = from.section?.let { KbArticle.Section(it.id, it.title, it.primaryTitle) },
            category = from.category?.let { KbArticle.Category(it.id, it.title, it.primaryTitle) },
            preview = from.preview ?: "",
            author = from.author ?: -1,
            content = from.content ?: "",
            createdAt = from.createdAt ?: "",
            description = from.description,
            metaDescription = from.metaDescription,
            metaKeywords = from.metaKeywords,
            ogDescription = from.ogDescription,
            ogImage = from.ogImage,
            ogTitle = from.ogTitle,
            pageTitle = from.pageTitle,
            previewKey = from.previewKey ?: "",
            seoVisible = from.seoVisible ?: false,
            status = from.status ?: "",
            updatedAt = from.updatedAt ?: "",
            ratingsCount = from.ratingsCount?.let { KbRatingsCount(it) },
            translations = from.hasTranslates.mapLanguages(),
            isArticleTranslated = isArticleTranslated,
            currentLocale = if (isArticleTranslated) locale else KbLocale(locale.defaultLocale)
        )
    }

    /**
     * Null and empty lists both return an empty list, so mapList is only reached with at least one
     * entry. A new NKbConfigLanguageMapper is built for each call, which is harmless because it
     * holds no state.
     */
    private suspend fun List<String>?.mapLanguages(): List<KbConfigData.Language> {
        return if (this?.isNotEmpty() == true) {
            NKbConfigLanguageMapper().mapList(this)
        } else {
            emptyList()
        }
    }

    // A missing translation list counts as translated into the current locale
    private fun NKbArticle.hasDefaultLanguage(): Boolean {
        // For example, with locale.currentLocale "de": null gives true, an empty list gives false,
        // ["en", "de"] gives true and ["en"] gives false.
        return hasTranslates?.let {
            // An empty list counts as untranslated. Entries are compared with the locale's
            // currentLocale, while mapLanguages keeps the raw strings.
            it.isNotEmpty() && it.any { hasTranslate -> hasTranslate == locale.currentLocale }
        } ?: true
    }
}
