/*
 * Receives the JSON body returned after an upload. Gson fills each field from its snake_case key,
 * and any key missing from the body leaves that field null. The class defines no equals, hashCode
 * or toString, so instances compare by identity.
 */
package com.synevik.library.repository.models.remote.upload

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

internal class ResponseUpload {
    @SerializedName("public_id")
    @Expose
    private var publicId: String? = null

    @SerializedName("version")
    @Expose
    private var version: Int? = null

    @SerializedName("signature")
    @Expose
    private var signature: String? = null

    @SerializedName("width")
    @Expose
    private var width: Int? = null

    @SerializedName("height")
    @Expose
    private var height: Int? = null

    @SerializedName("format")
    @Expose
    private var format: String? = null

    @SerializedName("resource_type")
    @Expose
    private var resourceType: String? = null

    @SerializedName("created_at")
    @Expose
    private var createdAt: String? = null

    @SerializedName("tags")
    @Expose
    private var tags: List<Any>? = null

    @SerializedName("bytes")
    @Expose
    private var bytes: Int? = null

    @SerializedName("type")
    @Expose
    private var type: String? = null

    @SerializedName("etag")
    @Expose
    private var etag: String? = null

    @SerializedName("url")
    @Expose
    private var url: String? = null

    @SerializedName("secure_url")
    @Expose
    private var secureUrl: String? = null

    @SerializedName("original_filename")
    @Expose
    private var originalFilename: String? = null
}
