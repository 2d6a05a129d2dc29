/*
 * Holds one immutable block of category detail data; unset values default to -1 for article and
 * section ids, 0 for count and parent, and false for each flag.
 */
package com.synevik.library.ui.models.knowledge_base

class CategoryDetailBlock(
    val type: Int,
    val title: String? = null,
    val description: String? = null,
    val articleId: Int = -1,
    val sectionId: Int = -1,
    val articlesCount: Int = 0,
    val parentId: Int = 0,
    val isFirstAdditionalArticle: Boolean = false,
    val isLastSectionArticle: Boolean = false,
    val isHidden: Boolean = false
) {

    companion object
}
