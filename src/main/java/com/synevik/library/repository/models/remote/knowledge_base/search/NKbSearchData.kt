/*
 * Search result payload: matched entities grouped by kind, plus resultsCount, both defaulting when
 * their keys are absent.
 */
package com.synevik.library.repository.models.remote.knowledge_base.search

import com.google.gson.annotations.SerializedName

internal data class NKbSearchData(
    @SerializedName("entities") val entities: NKbSearchEntities = NKbSearchEntities(),
    @SerializedName("resultsCount") val resultsCount: Int = 0
)
