/*
 * Parses JSON with the network module's Gson, feeds it to the knowledge-base mappers and checks
 * the UI models that come out. The search test covers result order and defaults for missing
 * section fields. The article test shows how KbLocale decides translation state. The category test
 * runs KbCategoryMapper and then CategoryDetailBlockMapper, encoding each block as a short string
 * so the whole layout compares in one assertion. Each test body runs under runBlocking.
 */
package com.synevik.library.repository.models.mappers

import com.synevik.library.di.createGson
import com.synevik.library.repository.models.mappers.categories.CategoryDetailBlockMapper
import com.synevik.library.repository.models.mappers.categories.KbCategoryMapper
import com.synevik.library.repository.models.mappers.kb.articles.KbArticleMapper
import com.synevik.library.repository.models.mappers.search.KbSearchMapper
import com.synevik.library.repository.models.remote.knowledge_base.article.NKbArticle
import com.synevik.library.repository.models.remote.knowledge_base.categories.NKbCategory
import com.synevik.library.repository.models.remote.knowledge_base.search.NKbSearchResponse
import com.synevik.library.ui.models.knowledge_base.KbConfigData
import com.synevik.library.ui.models.knowledge_base.KbLocale
import com.synevik.library.ui.models.knowledge_base.KbSearchItem
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class KbMappersTest {

    // The network module's own
    private val gson = createGson()
    /**
     * Articles are checked against current locale "de", with "en" as the default.
     */
    private val locale = KbLocale(currentLocale = "de", defaultLocale = "en")

    @Test
    fun searchListsCategoriesThenSectionsThenArticlesWithEachSectionsOwnFields() = runBlocking {
        val json = """{"data":{"entities":{
            "articles":[{"id":9,"title":"Install"}],
            "sections":[{"id":4,"title":"Setup","slug":"setup","categorySlug":"start","category":1,"articlesCount":2},
                        {"id":5,"categoryId":2}],
            "categories":[{"id":1,"title":"Start"}]},"resultsCount":4}}"""
        val items = KbSearchMapper(locale).map(gson.fromJson(json, NKbSearchResponse::class.java))

        // The JSON lists articles first, yet output runs categories, sections, articles: 1, then 4
        // and 5, then 9. A Header maps to -1, so any header in the list would fail this.
        assertEquals(listOf(1, 4, 5, 9), items.map {
            when (it) {
                is KbSearchItem.Category -> it.category.id
                is KbSearchItem.Section -> it.section.id
                is KbSearchItem.Article -> it.article.id
                KbSearchItem.Header -> -1
            }
        })
        val (setup, other) = items.filterIsInstance<KbSearchItem.Section>().map { it.section }
        // Section 4's categoryId comes from its "category" field and section 5's from
        // "categoryId"; a missing description or title becomes "".
        assertEquals(1, setup.categoryId)
        assertEquals("setup", setup.slug)
        assertEquals("", setup.description)
        // hasPublishedArticles is true for articlesCount 2 and false when the count is absent.
        assertTrue(setup.hasPublishedArticles)
        assertEquals(2, other.categoryId)
        assertEquals("", other.title)
        assertFalse(other.hasPublishedArticles)
    }

    @Test
    fun articleIsTranslatedOnlyWhenItListsTheChosenLocaleOrListsNone() = runBlocking {
        // Four cases: no hasTranslates, a list with "de", a list with only "en", and an empty
        // list.
        val json = """[{"id":1},{"id":2,"hasTranslates":["en","de"]},{"id":3,"hasTranslates":["en"]},{"id":4,"hasTranslates":[]}]"""
        val (none, both, english, empty) = KbArticleMapper(locale).mapList(gson.fromJson(json, Array<NKbArticle>::class.java).toList())

        // An article with no hasTranslates counts as translated and keeps the given locale;
        // missing title and createdAt become "" and author becomes -1.
        assertTrue(none.isArticleTranslated)
        assertEquals(locale, none.currentLocale)
        assertEquals("", none.title)
        assertEquals("", none.createdAt)
        assertEquals(-1, none.author)
        assertTrue(both.isArticleTranslated)
        assertEquals(listOf(KbConfigData.Language("en"), KbConfigData.Language("de")), both.translations)
        // Listing only "en" makes the article untranslated and moves its locale to KbLocale("en",
        // "en"). An empty list is also untranslated, unlike a missing one.
        assertFalse(english.isArticleTranslated)
        assertEquals(KbLocale("en", "en"), english.currentLocale)
        assertFalse(empty.isArticleTranslated)
    }

    @Test
    fun categoryDetailsShowThreeArticlesPerSectionAndFoldTheRestUnderShowMore() = runBlocking {
        // Builds a JSON article array from ids, titling each "A" plus its id.
        fun articles(vararg ids: Int) = ids.joinToString(",", "[", "]") { """{"id":$it,"title":"A$it"}""" }
        val json = """{"id":1,"title":"Start","sections":[
            {"id":4,"title":"Long","articles":${articles(1, 2, 3, 4, 5)}},
            {"id":5,"title":"Short","articles":${articles(6, 7)}}],
            "articles":${articles(8, 9)}}"""
        val category = KbCategoryMapper(locale).map(gson.fromJson(json, NKbCategory::class.java))

        // type/articleId/sectionId/parentId/articlesCount, then H hidden, L last of its group, F first additional
        val blocks = CategoryDetailBlockMapper().map(category).map {
            "${it.type}/${it.articleId}/${it.sectionId}/${it.parentId}/${it.articlesCount}" +
                (if (it.isHidden) "H" else "") + (if (it.isLastSectionArticle) "L" else "") +
                (if (it.isFirstAdditionalArticle) "F" else "")
        }
        // Reading the expected list: one type-0 block leads, and each section opens with a type-1
        // block carrying its sectionId. Section 4 has five articles, so 1 to 3 show, 4 and 5 are
        // hidden with parentId 4, and a type-3 block with parentId 4 counts the 2 hidden ones.
        // Section 5 has two articles and no type-3 block, and marks 7 as last. The category's own
        // articles 8 and 9 follow: 8 is the first additional one and 9 the last.
        assertEquals(listOf(
            "0/-1/-1/0/0",
            "1/-1/4/0/0", "2/1/-1/0/0", "2/2/-1/0/0", "2/3/-1/0/0", "2/4/-1/4/0H", "2/5/-1/4/0H", "3/-1/-1/4/2",
            "1/-1/5/0/0", "2/6/-1/0/0", "2/7/-1/0/0L",
            "2/8/-1/0/0F", "2/9/-1/0/0L"
        ), blocks)
    }
}
