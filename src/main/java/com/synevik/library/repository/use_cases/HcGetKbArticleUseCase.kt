/*
 * Fetches one knowledge-base article in a locale resolved from the stored settings. It maps the
 * article with that locale and attaches the stored feedback type for the article as its rating.
 * Every exception thrown inside the block, whether from reading the locale, the remote call, the
 * mapper or storage, is rethrown through mapException.
 */
package com.synevik.library.repository.use_cases

import com.synevik.library.repository.models.mappers.kb.articles.KbArticleMapper
import com.synevik.library.repository.remote.HcRemoteRepository
import com.synevik.library.repository.storage.HcStorageRepository
import com.synevik.library.ui.models.knowledge_base.KbArticle
import com.synevik.library.utils.extensions.mapException

internal class HcGetKbArticleUseCase(
    private val remoteRepository: HcRemoteRepository,
    private val storageRepository: HcStorageRepository,
    private val kbLocaleUseCase: HcGetKbLocaleUseCase
) : UseCase {

    suspend fun getArticle(
        articleId: Int,
        locale: String?
    ): KbArticle {
        return try {
            var kbLocale = kbLocaleUseCase.getLocale()
            // An explicit locale replaces only the requested locale, and the primary one stands in
            // while none is stored; the stored primary locale is kept.
            kbLocale = kbLocale.copy(currentLocale = locale ?: kbLocale.currentLocale.ifBlank { kbLocale.defaultLocale })

            val article = remoteRepository.getKbArticle(
                articleId,
                kbLocale.currentLocale
            )
            val kbArticle = KbArticleMapper(kbLocale).map(article)
            // Feedback is keyed by the article id and the locale the mapped article carries. When
            // nothing is stored, the rating is null.
            val history = storageRepository.loadArticleFeedback(
                articleId,
                kbArticle.currentLocale.currentLocale
            )

            kbArticle.copy(rating = history?.type)
        } catch (exception: Exception) {
            throw exception.mapException()
        }
    }
}
