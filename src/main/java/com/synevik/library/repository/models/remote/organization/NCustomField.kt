/*
 * Gson reads a custom field JSON object into NCustomField and keeps its id, title and type as
 * plain strings.
 */
package com.synevik.library.repository.models.remote.organization

import com.google.gson.annotations.SerializedName

data class NCustomField(
    @SerializedName("id")
    private var id: String,
    @SerializedName("title")
    private var title: String,
    @SerializedName("type")
    private var type: String
)
