/*
 * Flattens a KbCategory into an ordered list of display blocks: the category header, then for each
 * section its header, its articles and an optional "show more" block, then the category's own
 * articles. Within a section only the first three articles are visible. Any further articles are
 * emitted hidden and carry the section id as parentId, matching the show-more block that reports
 * how many are hidden.
 */
package com.synevik.library.repository.models.mappers.categories

import com.synevik.library.ui.models.knowledge_base.CategoryDetailBlock
import com.synevik.library.ui.models.knowledge_base.KbCategory
import com.synevik.library.utils.Mapper

class CategoryDetailBlockMapper : Mapper<KbCategory, List<CategoryDetailBlock>> {

    // Block types: 0 category header, 1 section header, 2 article, 3 "show more" button
    override suspend fun map(from: KbCategory): List<CategoryDetailBlock> {
        // The category header always comes first, so the list is never empty.
        val list = mutableListOf<CategoryDetailBlock>(
            CategoryDetailBlock(
                0,
                title = from.title,
                description = from.description
            )
        )

        from.sections.forEach { section ->
            val sectionId = section.id
            list.add(
                CategoryDetailBlock(
                    1,
                    title = section.title,
                    description = section.description,
                    sectionId = sectionId
                )
            )

            val articles = section.articles
            val firstArticles = articles.take(ARTICLES_SHOWN_IN_SECTION)
            // For 5 articles this yields articles 4 and 5 (indices 3 to 4). The size check keeps
            // subList from being called with a start past the end, which would throw when a
            // section has fewer than three articles.
            val restArticles = if (articles.size - ARTICLES_SHOWN_IN_SECTION > 0) {
                articles.subList(ARTICLES_SHOWN_IN_SECTION, articles.size)
            } else {
                emptyList()
            }

            // The last visible article is marked as the section's last only when nothing is
            // hidden. With 3 articles the third is marked; with 5 articles none is, since hidden
            // ones below never get the flag.
            firstArticles.forEachIndexed { i, article ->
                val isLastSectionArticle = i == firstArticles.lastIndex && restArticles.isEmpty()
                list.add(
                    CategoryDetailBlock(
                        2,
                        title = article.title,
                        description = article.description,
                        articleId = article.id,
                        isLastSectionArticle = isLastSectionArticle
                    )
                )
            }
            restArticles.forEach { article ->
                list.add(
                    CategoryDetailBlock(
                        2,
                        title = article.title,
                        description = article.description,
                        articleId = article.id,
                        parentId = sectionId,
                        isHidden = true
                    )
                )
            }

            // Same condition as restArticles being non-empty; for 5 articles the count is 5 - 3 =
            // 2.
            if (articles.size > ARTICLES_SHOWN_IN_SECTION) {
                list.add(
                    CategoryDetailBlock(
                        3,
                        articlesCount = articles.size - ARTICLES_SHOWN_IN_SECTION,
                        parentId = sectionId
                    )
                )
            }
        }

        // Articles attached directly to the category follow all sections and are never hidden,
        // whatever their count. The first is flagged as the start of this group and the last as
        // its end, so a single article carries both flags.
        from.articles.forEachIndexed { i, article ->
            list.add(
                CategoryDetailBlock(
                    2,
                    title = article.title,
                    description = article.description,
                    articleId = article.id,
                    isFirstAdditionalArticle = i == 0,
                    isLastSectionArticle = i == from.articles.lastIndex
                )
            )
        }

        return list
    }
    companion object {
        private const val ARTICLES_SHOWN_IN_SECTION = 3
    }
}
