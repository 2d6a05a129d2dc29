/*
 * The result of a file upload: original filename, url, format, cdnName and size. Every field is
 * nullable, so a partial response still parses.
 */
package com.synevik.library.repository.models.upload

import com.google.gson.annotations.SerializedName

internal data class NResponseUpload(
    @SerializedName("original_filename") val originalFilename: String? = null,
    @SerializedName("url") val url: String? = null,
    @SerializedName("format") val format: String? = null,
    @SerializedName("cdn_name") val cdnName: String? = null,
    @SerializedName("size") val size: Long? = null
)
