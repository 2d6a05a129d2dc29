package com.synevik.library.repository.storage.database.models.chat.draft

/**
 * The timestamp is set at construction, and copy() keeps it unless one is passed.
 */
internal data class DDraftMessage(
    val chatId: Int,
    val text: String?,
    val timestamp: Long = System.currentTimeMillis(),
)
