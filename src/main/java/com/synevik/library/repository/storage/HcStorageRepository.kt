/*
 * Local storage layer over RoomRepository that keeps article viewing and rating history for the
 * current customer, cached agents mapped to user models, and per-chat drafts for
 * DraftMessagesRepositoryI. setUserId must be called before the per-user reads and
 * saveRatingHistory, since they all use the stored userId.
 */
package com.synevik.library.repository.storage

import com.synevik.library.repository.DraftMessagesRepositoryI
import com.synevik.library.repository.models.mappers.user_model.UserModelDAgentListMapper
import com.synevik.library.repository.models.mappers.user_model.UserModelDAgentMapper
import com.synevik.library.repository.storage.database.RoomRepository
import com.synevik.library.repository.storage.database.models.kb.rating.DRatingHistory
import com.synevik.library.repository.storage.database.models.kb.viewers.DViewingHistory
import kotlinx.coroutines.flow.map

internal class HcStorageRepository(private val roomRepository: RoomRepository) : DraftMessagesRepositoryI {

    // -1 until a customer id is set
    private var userId: Int = -1

    fun setUserId(id: Int) {
        userId = id
    }

    suspend fun saveViewingHistory(data: DViewingHistory) {
        roomRepository.insertViewingHistory(data)
    }

    /**
     * All three loads key on articleId, the current userId and locale, so while userId is still -1
     * they query with that value.
     */
    suspend fun loadArticleFeedback(articleId: Int, locale: String) =
        roomRepository.getArticleRating(articleId, userId, locale)

    suspend fun loadArticleViewing(articleId: Int, locale: String) =
        roomRepository.getViewingHistory(articleId, userId, locale)

    suspend fun loadArticleRating(articleId: Int, locale: String) =
        roomRepository.getRatingHistory(articleId, userId, locale)

    suspend fun saveRatingHistory(data: DRatingHistory) {
        // Stamp the rating with the current customer before storing it
        data.customer = userId
        roomRepository.insertRatingHistory(data)
    }

    /**
     * Returns null when no agent with that id is stored, otherwise the mapped model.
     */
    suspend fun getAgent(id: Int) =
        roomRepository.getAgent(id)?.let { UserModelDAgentMapper().map(it) }

    suspend fun getAllAgents() =
        UserModelDAgentListMapper().map(roomRepository.getAgents())

    /**
     * Emits the ids of the chats that have a draft.
     */
    override fun getDrafts() =
        roomRepository.observeDraftMessages().map { drafts -> drafts.map { it.chatId } }

    /**
     * Emits the draft text for one chat, or null while none is stored.
     */
    override fun getDraftsFlow(chatId: Int) =
        roomRepository.observeDraftMessage(chatId).map { it?.text }

    override suspend fun deleteDraft(chatId: Int) {
        roomRepository.removeDraftMessage(chatId)
    }

    override suspend fun saveDraft(chatId: Int, text: String?) {
        roomRepository.saveDraftMessage(chatId, text)
    }


    /**
     * One-off read that returns null when the chat has no draft or its text is null.
     */
    override suspend fun getDraft(chatId: Int) =
        roomRepository.getDraftMessage(chatId)?.text
}
