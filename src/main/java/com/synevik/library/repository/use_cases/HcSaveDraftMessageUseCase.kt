/*
 * Stores or clears a chat's draft: null, empty or whitespace-only text deletes the draft, and any
 * other text is saved untrimmed.
 */
package com.synevik.library.repository.use_cases

import com.synevik.library.repository.DraftMessagesRepositoryI

internal class HcSaveDraftMessageUseCase(
   private val draftRepository: DraftMessagesRepositoryI
) : UseCase {

   suspend fun saveDraftMessage(chatId: Int, text: String?) {
      if (text.isNullOrBlank()) {
         draftRepository.deleteDraft(chatId)
      } else {
         draftRepository.saveDraft(chatId, text)
      }
   }
}
