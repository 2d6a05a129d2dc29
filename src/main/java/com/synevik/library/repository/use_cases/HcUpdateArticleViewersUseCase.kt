/*
 * Records a customer's view of an article in a given locale, contacting the remote side only when
 * no viewing history is stored yet for that article and locale.
 */
package com.synevik.library.repository.use_cases

import com.synevik.library.repository.remote.HcRemoteRepository
import com.synevik.library.repository.storage.HcStorageRepository
import com.synevik.library.repository.storage.database.models.kb.viewers.DViewingHistory
import com.synevik.library.repository.storage.local.client.CustomerRepository

/** Update the article viewers count by saving the article viewing history for an article id and a locale */
internal class HcUpdateArticleViewersUseCase(
    private val storageRepository: HcStorageRepository,
    private val remoteRepository: HcRemoteRepository,
    private val customerRepository: CustomerRepository
) : UseCase {

    suspend fun updateViewers(articleId: Int, locale: String): Boolean {
        return try {
            val viewingHistory =
                storageRepository.loadArticleViewing(articleId, locale)

            // A stored history means this view was already counted, so the call succeeds without
            // touching the remote side.
            if (viewingHistory != null) {
                true
            } else {
                val userId = customerRepository.userId
                    ?: throw Exception("No customer id found")

                // The remote update runs before the history is saved. If it throws, nothing is
                // stored, and a later call tries again.
                remoteRepository.updateArticleViewers(articleId, locale)
                storageRepository.saveViewingHistory(
                    DViewingHistory(article = articleId, customer = userId, locale = locale)
                )

                true
            }
        } catch (e: Exception) {
            // Any failure gives false rather than an exception, including a missing customer id or
            // a failed save.
            false
        }
    }
}
