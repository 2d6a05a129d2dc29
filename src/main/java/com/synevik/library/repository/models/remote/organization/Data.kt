/*
 * Data is filled by Gson from the response's data object: a type string, an id string, a nested
 * Attributes object and a links object read as NLinks.
 */
package com.synevik.library.repository.models.remote.organization

import com.google.gson.annotations.SerializedName

internal data class Data(
    @SerializedName("type")
    private var type: String,
    @SerializedName("id")
    private var id: String,
    @SerializedName("attributes")
    private var attributes: Attributes,
    @SerializedName("links")
    private var links: NLinks
)
