/*
 * Top-level shape of a rating reply; either part stays null when its key is missing.
 */
package com.synevik.library.repository.models.remote.knowledge_base.rating

import com.google.gson.annotations.SerializedName

data class NRatingResponse(
    @SerializedName("data")
    var data: NRatingData? = null,
    @SerializedName("message")
    var message: NRatingMessage? = null
)
