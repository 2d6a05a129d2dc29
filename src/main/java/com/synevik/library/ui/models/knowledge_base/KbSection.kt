/*
 * Knowledge base section inside the category given by categoryId, with its position, viewers,
 * ratings and articles.
 */
package com.synevik.library.ui.models.knowledge_base

data class KbSection(
    val id: Int,
    val title: String,
    val description: String,
    val categoryId: Int,
    val authors: List<Int>,
    val position: Int,
    val slug: String,
    val viewers: Int,
    val updatedAt: String,
    val ratings: KbRatingsCount?,
    val createdAt: String,
    val hasPublishedArticles: Boolean,
    val articles: List<KbArticle>
)
