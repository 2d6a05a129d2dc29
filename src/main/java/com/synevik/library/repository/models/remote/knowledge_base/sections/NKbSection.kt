/*
 * Gson-mapped knowledge base section, with its metadata, counts and nested articles. Every field
 * is mutable and nullable except id and hasPublishedArticles, which fall back to 0 and false.
 * Equality, hashing and toString are written by hand over all thirteen fields in the same order,
 * so adding a field means updating all three.
 */
package com.synevik.library.repository.models.remote.knowledge_base.sections

import com.google.gson.annotations.SerializedName
import com.synevik.library.repository.models.remote.knowledge_base.NKbRatingsCount
import com.synevik.library.repository.models.remote.knowledge_base.article.NKbArticle

class NKbSection {
    @SerializedName("id")
    var id: Int = 0

    @SerializedName("title")
    var title: String? = null

    @SerializedName("slug")
    var slug: String? = null

    @SerializedName("articlesCount")
    var articlesCount: Int? = null

    @SerializedName("authors")
    var authors: MutableList<Int>? = null

    /**
     * Gson fills this from either category or categoryId, so both reply shapes map to one field.
     */
    @SerializedName("category", alternate = ["categoryId"])
    var category: Int? = null

    @SerializedName("categorySlug")
    var categorySlug: String? = null

    @SerializedName("viewers")
    var viewers: Int? = null

    @SerializedName("updatedAt")
    var updatedAt: String? = null

    @SerializedName("ratingsCount")
    var ratingsCount: NKbRatingsCount? = null

    @SerializedName("createdAt")
    var createdAt: String? = null

    @SerializedName("articles")
    var articles: MutableList<NKbArticle>? = null

    @SerializedName("hasPublishedArticles")
    var hasPublishedArticles: Boolean = false

    /**
     * Lists compare element by element, so sections whose authors and articles match in the same
     * order are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is NKbSection) return false

        if (id != other.id) return false
        if (title != other.title) return false
        if (slug != other.slug) return false
        if (articlesCount != other.articlesCount) return false
        if (authors != other.authors) return false
        if (category != other.category) return false
        if (categorySlug != other.categorySlug) return false
        if (viewers != other.viewers) return false
        if (updatedAt != other.updatedAt) return false
        if (ratingsCount != other.ratingsCount) return false
        if (createdAt != other.createdAt) return false
        if (articles != other.articles) return false
        if (hasPublishedArticles != other.hasPublishedArticles) return false

        return true
    }

    /**
     * Must stay in step with equals, reading every field it compares; because these are vars, a
     * section changed after going into a HashSet or HashMap key is no longer found.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        // A null title adds 0, the same as an empty title since "".hashCode() is 0, so null and ""
        // collide in the hash while equals still tells them apart.
        result = 31 * result + (title?.hashCode() ?: 0)
        result = 31 * result + (slug?.hashCode() ?: 0)
        result = 31 * result + (articlesCount?.hashCode() ?: 0)
        result = 31 * result + (authors?.hashCode() ?: 0)
        result = 31 * result + (category?.hashCode() ?: 0)
        result = 31 * result + (categorySlug?.hashCode() ?: 0)
        result = 31 * result + (viewers?.hashCode() ?: 0)
        result = 31 * result + (updatedAt?.hashCode() ?: 0)
        result = 31 * result + (ratingsCount?.hashCode() ?: 0)
        result = 31 * result + (createdAt?.hashCode() ?: 0)
        result = 31 * result + (articles?.hashCode() ?: 0)
        // Boolean hash is 1231 for true and 1237 for false, so the flag always changes the result.
        result = 31 * result + hasPublishedArticles.hashCode()
        return result
    }

    override fun toString(): String {
        return "NKbSection(" +
                "id=$id, " +
                "title=$title, " +
                "slug=$slug, " +
                "articlesCount=$articlesCount, " +
                "authors=$authors, " +
                "category=$category, " +
                "categorySlug=$categorySlug, " +
                "viewers=$viewers, " +
                "updatedAt=$updatedAt, " +
                "ratingsCount=$ratingsCount, " +
                "createdAt=$createdAt, " +
                "articles=$articles, " +
                "hasPublishedArticles=$hasPublishedArticles" +
            ")"
    }
}
