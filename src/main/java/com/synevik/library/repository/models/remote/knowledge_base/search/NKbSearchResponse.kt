/*
 * Outer wrapper of a search reply, unwrapping to NKbSearchData under data.
 */
package com.synevik.library.repository.models.remote.knowledge_base.search

import com.google.gson.annotations.SerializedName

internal data class NKbSearchResponse(
    @SerializedName("data") val data: NKbSearchData = NKbSearchData()
)
