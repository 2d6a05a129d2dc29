/*
 * Describes one knowledge-base category as Gson reads it from JSON, with its page and Open Graph
 * metadata and any nested sections and articles.
 */
package com.synevik.library.repository.models.remote.knowledge_base.categories

import com.google.gson.annotations.SerializedName
import com.synevik.library.repository.models.remote.knowledge_base.article.NKbArticle
import com.synevik.library.repository.models.remote.knowledge_base.sections.NKbSection

/**
 * Every parameter has a default, so Kotlin emits a no-argument constructor for Gson to call, and
 * keys missing from the JSON keep these defaults; a JSON null still replaces them, so nullable
 * fields need checks.
 */
internal data class NKbCategory(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("title") val title: String? = "",
    @SerializedName("slug") val slug: String? = "",
    @SerializedName("description") val description: String? = null,
    @SerializedName("logo") val logo: String? = null,
    @SerializedName("metaDescription") val metaDescription: String? = "",
    @SerializedName("metaKeywords") val metaKeywords: String? = null,
    @SerializedName("ogDescription") val ogDescription: String? = null,
    @SerializedName("ogImage") val ogImage: String? = null,
    @SerializedName("ogTitle") val ogTitle: String? = null,
    @SerializedName("pageTitle") val pageTitle: String? = "",
    @SerializedName("createdAt") val createdAt: String? = "",
    @SerializedName("sections") val sections: List<NKbSection>? = emptyList(),
    @SerializedName("articles") val articles: List<NKbArticle>? = emptyList(),
    @SerializedName("hasPublishedArticles") val hasPublishedArticles: Boolean = false
)
