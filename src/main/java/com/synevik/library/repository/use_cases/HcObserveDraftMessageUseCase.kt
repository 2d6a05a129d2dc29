/*
 * Returns the draft repository's getDraftsFlow for the given chatId unchanged, without checking
 * the id first.
 */
package com.synevik.library.repository.use_cases

import com.synevik.library.repository.DraftMessagesRepositoryI

internal class HcObserveDraftMessageUseCase(
    private val draftRepository: DraftMessagesRepositoryI,
) : UseCase {

    fun observeDraftMessage(chatId: Int) = draftRepository.getDraftsFlow(chatId)

}
