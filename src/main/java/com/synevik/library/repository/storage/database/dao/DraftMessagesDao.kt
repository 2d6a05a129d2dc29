/*
 * Reads drafts once or as Flows that emit again whenever the DDraftMessage table changes, which is
 * what removeDraftMessage relies on.
 */
package com.synevik.library.repository.storage.database.dao

import androidx.room.Dao
import androidx.room.Query
import com.synevik.library.repository.storage.database.models.chat.draft.DDraftMessage
import kotlinx.coroutines.flow.Flow

@Dao
internal interface DraftMessagesDao : BaseDao<DDraftMessage> {
    @Query("SELECT * FROM DDraftMessage")
    fun observeAll(): Flow<List<DDraftMessage>>

    /**
     * Emits null while the chat has no draft.
     */
    @Query("SELECT * FROM DDraftMessage WHERE local_chat_id=:chatId")
    fun observeByChat(chatId: Int): Flow<DDraftMessage?>

    @Query("SELECT * FROM DDraftMessage WHERE local_chat_id=:chatId")
    suspend fun getDraftMessage(chatId: Int): DDraftMessage?
}
