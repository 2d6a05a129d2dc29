/*
 * Room entity keeping at most one draft per local chat, since the chat id is the key; text may be
 * null and timestamp defaults to when the object is built.
 */
package com.synevik.library.repository.storage.database.models.chat.draft

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
internal data class DDraftMessage(
    @PrimaryKey @ColumnInfo(name = "local_chat_id") val chatId: Int,
    val text: String?,
    val timestamp: Long = System.currentTimeMillis(),
)
