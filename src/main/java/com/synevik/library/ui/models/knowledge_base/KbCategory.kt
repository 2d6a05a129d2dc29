/*
 * Knowledge base category as used by the UI, with its own articles and its sections.
 */
package com.synevik.library.ui.models.knowledge_base

/**
 * Only id, title, slug, description and logo have to be given; every other field falls back to a
 * default.
 */
data class KbCategory(
    val id: Int,
    val title: String,
    val slug: String,
    val description: String?,
    val logo: String?,
    val metaDescription: String? = null,
    val metaKeywords: String? = null,
    val ogDescription: String? = null,
    val ogImage: String? = null,
    val ogTitle: String? = null,
    val pageTitle: String? = null,
    val createdAt: String = "",
    val hasPublishedArticles: Boolean = false,
    val articles: List<KbArticle> = emptyList(),
    val sections: List<KbSection> = emptyList()
)
