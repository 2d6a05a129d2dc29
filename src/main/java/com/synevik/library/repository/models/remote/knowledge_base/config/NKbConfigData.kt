/*
 * Holds the knowledge-base configuration read from JSON: header text, whether published articles
 * exist, an optional cname and the language list.
 */
package com.synevik.library.repository.models.remote.knowledge_base.config

import com.google.gson.annotations.SerializedName

internal data class NKbConfigData(
    @SerializedName("cname") val cname: String?,
    @SerializedName("hasPublishedArticles") val hasPublishedArticles: Boolean,
    @SerializedName("headerText") val headerText: String,
    @SerializedName("languages") val languages: List<NKbConfigLanguage>
)
