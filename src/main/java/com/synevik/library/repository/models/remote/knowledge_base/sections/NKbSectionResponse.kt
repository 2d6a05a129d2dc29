/*
 * Reply listing sections with a success flag; neither field has a default value.
 */
package com.synevik.library.repository.models.remote.knowledge_base.sections

import com.google.gson.annotations.SerializedName

data class NKbSectionResponse(
    @SerializedName("data")
    var data: List<NKbSection>,
    @SerializedName("success")
    var success: Boolean
)
