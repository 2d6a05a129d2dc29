package com.synevik.library.repository.storage.database.models.kb.viewers

/**
 * Every field has a default, so a no-argument constructor exists.
 */
internal data class DViewingHistory(
    val id: Int = 0,
    val article: Int = 0,
    val customer: Int = 0,
    val locale: String = ""
)
