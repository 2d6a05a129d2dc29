/*
 * Room entity logging an article view; all fields have defaults, and id 0 lets Room generate the
 * key on insert.
 */
package com.synevik.library.repository.storage.database.models.kb.viewers

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
internal data class DViewingHistory(
    @PrimaryKey(autoGenerate = true) val id: Int = 0,
    val article: Int = 0,
    val customer: Int = 0,
    val locale: String = ""
)
