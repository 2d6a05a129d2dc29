/*
 * Room entity for one rating record with a caller-supplied id; article and customer are stored in
 * the articleId and customerId columns.
 */
package com.synevik.library.repository.storage.database.models.kb.rating

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
internal data class DRatingHistory(
    @PrimaryKey val id: Int,
    @ColumnInfo(name = "articleId") val article: Int,
    val type: Int,
    @ColumnInfo(name = "customerId") var customer: Int,
    val locale: String,

    )
