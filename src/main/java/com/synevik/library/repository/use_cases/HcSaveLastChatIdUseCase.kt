/*
 * Records which chat was last open, or clears that record when the id is not valid, blocking the
 * calling thread until done.
 */
package com.synevik.library.repository.use_cases

import android.util.Log
import com.synevik.library.repository.storage.local.client.CustomerRepository
import com.synevik.library.utils.constants.isValid
import kotlinx.coroutines.runBlocking

internal class HcSaveLastChatIdUseCase(
   private val customerRepository: CustomerRepository
) : UseCase {

   fun saveLastChatId(chatId: Int?, isBroadcastChat: Boolean) = runBlocking {
      Log.d("SyneVikMainActivity","Save last chat model: chatId = $chatId, isBroadcastChat = $isBroadcastChat")
      // When isValid rejects the id, the last chat is cleared and the broadcast flag is ignored.
      if (!chatId.isValid()) {
         customerRepository.clearLastChat()
      } else {
         customerRepository.lastChatId = chatId
         customerRepository.isLastChatBroadcast = isBroadcastChat
      }
   }

}
