package com.synevik.library.repository.models.remote.customer

import com.google.gson.annotations.SerializedName

/**
 * A tag with an id, name and color; an absent id becomes -1.
 */
data class NTag(
    @SerializedName("id") val id: Int = -1,
    @SerializedName("name") val name: String? = null,
    @SerializedName("color") val color: String? = null
)
