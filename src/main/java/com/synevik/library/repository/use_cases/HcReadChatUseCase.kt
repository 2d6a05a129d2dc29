/*
 * Forwards a read mark for a chat, with its broadcast flag, to the remote repository without
 * catching errors.
 */
package com.synevik.library.repository.use_cases

import com.synevik.library.repository.remote.HcRemoteRepository

internal class HcReadChatUseCase(
   private val remoteRepository: HcRemoteRepository
) : UseCase {

   suspend fun readChat(chatId: Int, isBroadcast: Boolean) {
      remoteRepository.readChat(chatId, isBroadcast)
   }

}
