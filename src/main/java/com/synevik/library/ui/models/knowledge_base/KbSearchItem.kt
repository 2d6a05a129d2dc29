/*
 * Rows of a knowledge base search result: a header, or a wrapped category, section or article.
 */
package com.synevik.library.ui.models.knowledge_base

sealed class KbSearchItem {
    data object Header : KbSearchItem()
    data class Category(val category: KbCategory) : KbSearchItem()
    data class Section(val section: KbSection) : KbSearchItem()
    data class Article(val article: KbArticle) : KbSearchItem()
}
