/*
 * Pairs an article title with its preview text, read from those JSON keys.
 */
package com.synevik.library.repository.models.remote.knowledge_base.article

import com.google.gson.annotations.SerializedName

data class NArticlePreview(
    @SerializedName("title") val title: String,
    @SerializedName("preview") val preview: String
)
