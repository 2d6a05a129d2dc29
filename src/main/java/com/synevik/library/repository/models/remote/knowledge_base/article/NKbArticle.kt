/*
 * Holds a knowledge base article as Gson parses it: title, slug, content and preview text, meta
 * and og fields, the viewer count, ratings, translations, and the section and category it sits in.
 * Every field has a default, so a sparse response still parses. createdAt and updatedAt stay raw
 * strings and are not parsed here.
 */
package com.synevik.library.repository.models.remote.knowledge_base.article

import com.google.gson.annotations.SerializedName
import com.synevik.library.repository.models.remote.knowledge_base.NKbRatingsCount

data class NKbArticle(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("title") val title: String? = null,
    @SerializedName("slug") val slug: String? = null,
    @SerializedName("viewers") val viewers: Int = 0,
    @SerializedName("section") val section: Parent? = null,
    @SerializedName("category") val category: Parent? = null,
    @SerializedName("preview") val preview: String? = null,
    @SerializedName("author") val author: Int? = null,
    @SerializedName("content") val content: String? = null,
    @SerializedName("createdAt") val createdAt: String? = null,
    @SerializedName("description") val description: String? = null,
    @SerializedName("metaDescription") val metaDescription: String? = null,
    @SerializedName("metaKeywords") val metaKeywords: String? = null,
    @SerializedName("ogDescription") val ogDescription: String? = null,
    @SerializedName("ogImage") val ogImage: String? = null,
    @SerializedName("ogTitle") val ogTitle: String? = null,
    @SerializedName("pageTitle") val pageTitle: String? = null,
    @SerializedName("previewKey") val previewKey: String? = null,
    @SerializedName("seoVisible") val seoVisible: Boolean? = null,
    @SerializedName("status") val status: String? = null,
    @SerializedName("updatedAt") val updatedAt: String? = null,
    @SerializedName("ratingsCount") val ratingsCount: NKbRatingsCount? = null,
    @SerializedName("hasTranslates") val hasTranslates: List<String>? = null
) {
    /**
     * Section and category share this shape: an id that defaults to 0, plus a title and a
     * primaryTitle.
     */
    data class Parent(
        @SerializedName("id") val id: Int = 0,
        @SerializedName("title") val title: String? = null,
        @SerializedName("primaryTitle") val primaryTitle: String? = null
    )
}
