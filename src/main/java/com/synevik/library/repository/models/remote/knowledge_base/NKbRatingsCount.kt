/*
 * Counts of positive, neutral and negative ratings, each 0 when absent from the JSON.
 */
package com.synevik.library.repository.models.remote.knowledge_base

import com.google.gson.annotations.SerializedName

data class NKbRatingsCount(
    @SerializedName("positive") val positive: Int = 0,
    @SerializedName("neutral") val neutral: Int = 0,
    @SerializedName("negative") val negative: Int = 0
)
