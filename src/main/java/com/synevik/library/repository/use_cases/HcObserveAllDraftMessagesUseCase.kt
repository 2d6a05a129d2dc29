/*
 * Returns the draft repository's getDrafts result unchanged, so callers can observe all drafts
 * through this use case.
 */
package com.synevik.library.repository.use_cases

import com.synevik.library.repository.DraftMessagesRepositoryI

internal class HcObserveAllDraftMessagesUseCase(
    private val draftRepository: DraftMessagesRepositoryI,
) : UseCase {

    fun observeAllDraftMessages() = draftRepository.getDrafts()

}
