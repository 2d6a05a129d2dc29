/*
 * Wraps a single article under the response's data key.
 */
package com.synevik.library.repository.models.remote.knowledge_base.article

import com.google.gson.annotations.SerializedName

data class NKbArticleResponse(@SerializedName("data") val data: NKbArticle)
