/*
 * Gson model of a file attached to a message: a resource type, URL, extension, CDN name, original
 * filename, name and size. Four of the strings are lateinit, and equals, hashCode and toString
 * read every one of them. The JSON must supply those four keys, or these methods throw
 * UninitializedPropertyAccessException.
 */
package com.synevik.library.repository.models.remote.messages

import com.google.gson.annotations.SerializedName

internal class NFile {

    @SerializedName("resource_type")
    private lateinit var resourceType: String

    @SerializedName("url")
    lateinit var url: String

    /**
     * Gson also fills this from the key "extensions" when "extension" is absent.
     */
    @SerializedName(value = "extension", alternate = ["extensions"])
    var extension: String? = null

    @SerializedName("cdn_name")
    var cdnName: String? = null

    /**
     * Filled from either "original_filename" or "origin_name".
     */
    @SerializedName(value = "original_filename", alternate = ["origin_name"])
    lateinit var originalFilename: String

    @SerializedName("name")
    lateinit var name: String

    /**
     * Stays 0 when the JSON has no size key.
     */
    @SerializedName("size")
    var size: Long = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is NFile) return false

        if (resourceType != other.resourceType) return false
        if (url != other.url) return false
        if (extension != other.extension) return false
        if (cdnName != other.cdnName) return false
        if (originalFilename != other.originalFilename) return false
        if (name != other.name) return false
        if (size != other.size) return false

        return true
    }

    override fun hashCode(): Int {
        var result = resourceType.hashCode()
        result = 31 * result + url.hashCode()
        result = 31 * result + (extension?.hashCode() ?: 0)
        result = 31 * result + (cdnName?.hashCode() ?: 0)
        result = 31 * result + originalFilename.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + size.hashCode()
        return result
    }

    override fun toString(): String = "NFile(resourceType=$resourceType, " +
            "url=$url, " +
            "extension=$extension, " +
            "cdnName=$cdnName, " +
            "originalFilename=$originalFilename, " +
            "name=$name, " +
            "size=$size)"

}
