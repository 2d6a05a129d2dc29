/*
 * Carries the info text of a rating reply, empty when absent.
 */
package com.synevik.library.repository.models.remote.knowledge_base.rating

import com.google.gson.annotations.SerializedName

data class NRatingMessage(
    @SerializedName("info")
    val info: String = ""
)
