/*
 * Wraps HcSdkDatabase so callers work with suspend calls and Flows instead of DAOs. Most methods
 * forward to one DAO call. Draft removal groups two writes in a transaction, and clearing switches
 * to the IO dispatcher. Rating and viewing lookups are keyed by article, customer and locale
 * together.
 */
package com.synevik.library.repository.storage.database

import androidx.room.withTransaction
import com.synevik.library.repository.storage.database.models.chat.draft.DDraftMessage
import com.synevik.library.repository.storage.database.models.kb.rating.DRatingHistory
import com.synevik.library.repository.storage.database.models.kb.viewers.DViewingHistory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class RoomRepository(
    private val database: HcSdkDatabase
) {
    /**
     * Room's clearAllTables blocks and refuses to run on the main thread, so it is moved to the IO
     * dispatcher.
     */
    suspend fun clearDatabase() = withContext(Dispatchers.IO) {
        database.clearAllTables()
    }

    /**
     * Uses the same query as getRatingHistory, so both calls return the same row for the same
     * arguments.
     */
    suspend fun getArticleRating(articleId: Int, customerId: Int, lang: String): DRatingHistory? {
        return database.getKbDao().getArticleRating(articleId, customerId, lang)
    }

    suspend fun getRatingHistory(
        articleId: Int,
        customerId: Int,
        lang: String
    ): DRatingHistory? {
        return database.getKbDao().getRatingHistory(articleId, customerId, lang)
    }

    suspend fun insertRatingHistory(
        data: DRatingHistory
    ) = database.getKbDao().insertRatingHistory(data)

    suspend fun insertViewingHistory(data: DViewingHistory) {
        return database.getKbDao().insertViewingHistory(data)
    }

    suspend fun getViewingHistory(
        articleId: Int,
        customerId: Int,
        lang: String
    ): DViewingHistory? {
        return database.getKbDao().getViewingHistory(articleId, customerId, lang)
    }

    fun observeDraftMessage(chatId: Int) = database.getDraftMessagesDao().observeByChat(chatId)

    fun observeDraftMessages() = database.getDraftMessagesDao().observeAll()

    /**
     * The insert uses REPLACE, so an existing row with the same primary key is overwritten rather
     * than rejected.
     */
    suspend fun saveDraftMessage(chatId: Int, body: String?) =
        database.getDraftMessagesDao().insert(
            DDraftMessage(chatId, body)
        )

    /**
     * Writes an empty draft and deletes it in one transaction, so the table changes and the Flow
     * emits null even when the chat had no draft. Delete matches by primary key.
     */
    suspend fun removeDraftMessage(chatId: Int) = database.withTransaction {
        saveDraftMessage(chatId, null)
        database.getDraftMessagesDao().delete(DDraftMessage(chatId, null))
    }

    suspend fun getDraftMessage(chatId: Int) =
        database.getDraftMessagesDao().getDraftMessage(chatId)

    /**
     * Returns null when no stored agent has that id.
     */
    suspend fun getAgent(agentId: Int) = database.getAgentsDao().getAgent(agentId)

    suspend fun getAgents() = database.getAgentsDao().getAllAgents()
}
