/*
 * Carries the id Gson parses from a rating reply's data object.
 */
package com.synevik.library.repository.models.remote.knowledge_base.rating

import com.google.gson.annotations.SerializedName

data class NRatingData(
    @SerializedName("id")
    val id: Int? = 0
)
