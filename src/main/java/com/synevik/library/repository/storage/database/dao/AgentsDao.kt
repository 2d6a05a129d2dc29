/*
 * Reads agents one by id or all at once, while inserts and deletes come from BaseDao.
 */
package com.synevik.library.repository.storage.database.dao

import androidx.room.Dao
import androidx.room.Query
import com.synevik.library.repository.storage.database.models.chat.agents.DAgent

@Dao
internal interface AgentsDao : BaseDao<DAgent> {

    /**
     * Returns null when no row matches.
     */
    @Query("SELECT * FROM DAgent WHERE id=:agentId")
    suspend fun getAgent(agentId: Int): DAgent?

    @Query("SELECT * FROM DAgent")
    suspend fun getAllAgents(): List<DAgent>
}
