/*
 * Inserts and looks up rating and viewing history, each lookup matching article, customer and
 * locale together. Inserts replace a row that has the same primary key. The two history tables
 * name their columns differently, articleId and customerId against article and customer, so the
 * queries cannot be swapped.
 */
package com.synevik.library.repository.storage.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.synevik.library.repository.storage.database.models.kb.rating.DRatingHistory
import com.synevik.library.repository.storage.database.models.kb.viewers.DViewingHistory

@Dao
internal interface KbDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertRatingHistory(data: DRatingHistory)

    @Query("SELECT * FROM DRatingHistory WHERE articleId=:articleId AND customerId=:customerId AND locale=:lang")
    suspend fun getRatingHistory(
        articleId: Int,
        customerId: Int,
        lang: String
    ): DRatingHistory?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertViewingHistory(data: DViewingHistory)

    @Query("SELECT * FROM DViewingHistory WHERE article=:articleId AND customer=:customerId AND locale=:lang")
    suspend fun getViewingHistory(
        articleId: Int,
        customerId: Int,
        lang: String
    ): DViewingHistory?


    @Query("SELECT * FROM DRatingHistory WHERE articleId=:articleId AND customerId=:customerId AND locale=:lang")
    suspend fun getArticleRating(
        articleId: Int,
        customerId: Int,
        lang: String
    ): DRatingHistory?
}
