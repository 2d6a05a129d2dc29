/*
 * Wraps the list of knowledge base config entries under data.
 */
package com.synevik.library.repository.models.remote.knowledge_base.config

import com.google.gson.annotations.SerializedName

internal data class NKbConfigResponse(@SerializedName("data") val data: List<NKbConfigData>)
