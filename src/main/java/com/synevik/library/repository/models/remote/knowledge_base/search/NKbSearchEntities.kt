/*
 * Groups search hits by kind into separate category, section and article lists.
 */
package com.synevik.library.repository.models.remote.knowledge_base.search

import com.google.gson.annotations.SerializedName
import com.synevik.library.repository.models.remote.knowledge_base.article.NKbArticle
import com.synevik.library.repository.models.remote.knowledge_base.categories.NKbCategory
import com.synevik.library.repository.models.remote.knowledge_base.sections.NKbSection

internal data class NKbSearchEntities(
    @SerializedName("categories") val categories: List<NKbCategory> = listOf(),
    @SerializedName("sections") val sections: List<NKbSection> = listOf(),
    @SerializedName("articles") val articles: List<NKbArticle> = listOf()
)
