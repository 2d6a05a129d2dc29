/*
 * Declares per-chat draft storage: suspend calls save, read and delete a chat's text, while two
 * flows stream draft updates.
 */
package com.synevik.library.repository

import kotlinx.coroutines.flow.Flow

interface DraftMessagesRepositoryI {
    suspend fun saveDraft(chatId: Int, text: String?)
    suspend fun getDraft(chatId: Int): String?
    fun getDrafts(): Flow<List<Int>>
    fun getDraftsFlow(chatId: Int): Flow<String?>
    suspend fun deleteDraft(chatId: Int)
}
