/*
 * Wraps the JSON data array of categories; an absent array leaves the empty default.
 */
package com.synevik.library.repository.models.remote.knowledge_base.categories

import com.google.gson.annotations.SerializedName

internal data class NKbCategoriesResponse(
    @SerializedName("data") val data: List<NKbCategory> = emptyList()
)
