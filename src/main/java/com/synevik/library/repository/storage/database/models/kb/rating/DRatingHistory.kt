package com.synevik.library.repository.storage.database.models.kb.rating

/**
 * Only customer is mutable and can be reassigned after creation.
 */
internal data class DRatingHistory(
    val id: Int,
    val article: Int,
    val type: Int,
    var customer: Int,
    val locale: String,

    )
