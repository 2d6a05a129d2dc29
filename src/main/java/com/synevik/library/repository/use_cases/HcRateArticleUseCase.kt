/*
 * Rates an article through the remote repository, then stores the resulting rating as a local
 * history entry, reporting success as a Boolean.
 */
package com.synevik.library.repository.use_cases

import com.synevik.library.repository.remote.HcRemoteRepository
import com.synevik.library.repository.storage.HcStorageRepository
import com.synevik.library.repository.storage.database.models.kb.rating.DRatingHistory
import com.synevik.library.repository.storage.local.client.CustomerRepository

internal class HcRateArticleUseCase(
   private val storageRepository: HcStorageRepository,
   private val remoteRepository: HcRemoteRepository,
   private val customerRepository: CustomerRepository
) : UseCase {

   suspend fun rateArticle(articleId: Int, rating: Int, locale: String): Boolean {
      return try {
         // -1 marks an article with no stored rating and is sent as the rating id.
         val ratingId = storageRepository.loadArticleRating(articleId, locale)?.id ?: -1
         val remoteRating = remoteRepository.rateKbArticle(articleId, rating, locale, ratingId)
         // Prefer the id returned by the server, fall back to the stored one
         val actualRatingId = remoteRating.data?.id ?: ratingId
         storageRepository.saveRatingHistory(DRatingHistory(
            actualRatingId,
            articleId,
            rating,
            customerRepository.userId ?: -1,
            locale
         ))
         true
      } catch (e: Exception) {
         false
      }
   }
}
