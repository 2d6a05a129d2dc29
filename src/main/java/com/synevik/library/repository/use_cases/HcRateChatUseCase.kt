/*
 * Forwards a chat rating to the remote repository; nothing is caught, so errors reach the caller.
 */
package com.synevik.library.repository.use_cases

import com.synevik.library.repository.remote.HcRemoteRepository

internal class HcRateChatUseCase(
   private val remoteRepository: HcRemoteRepository
) : UseCase {

   suspend fun rateChat(chatId: Int, rating: Int) {
      remoteRepository.updateChatRating(chatId, rating)
   }
}
