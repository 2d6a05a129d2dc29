/*
 * Remembers the current screen tag and clears the last chat record whenever the tag is anything
 * other than "HcChatFragment".
 */
package com.synevik.library.repository.use_cases

import com.synevik.library.repository.storage.local.client.CustomerRepository

internal class HcSaveScreenTagUseCase(
   private val customerRepository: CustomerRepository
) : UseCase {

   fun saveScreenTag(tag: String) {
      customerRepository.chatScreen = tag
      if (tag != "HcChatFragment") {
         customerRepository.clearLastChat()
      }
   }

}
