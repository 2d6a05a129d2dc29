/*
 * Holds four social settings read from JSON by Gson, and compares and hashes instances by those
 * four values. Each field is untyped and nullable, so whatever JSON shape arrives (string, object
 * or null) is kept as Gson parsed it.
 */
package com.synevik.library.repository.models.remote.organization

import com.google.gson.annotations.SerializedName

internal class NSocialSettings {

    /**
     * Typed Any? so any JSON value fits; equality then depends on the equals of whatever type Gson
     * produced for it.
     */
    @SerializedName("facebook")
    private var facebook: Any? = null

    @SerializedName("twitter")
    private var twitter: Any? = null

    @SerializedName("linkedin")
    private var linkedin: Any? = null

    @SerializedName("website")
    private var website: Any? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is NSocialSettings) return false

        if (facebook != other.facebook) return false
        if (twitter != other.twitter) return false
        if (linkedin != other.linkedin) return false
        if (website != other.website) return false

        return true
    }

    override fun hashCode(): Int {
        // A null field contributes 0, so two instances with all four fields null both hash to 0
        // and also compare equal.
        var result = facebook?.hashCode() ?: 0
        result = 31 * result + (twitter?.hashCode() ?: 0)
        result = 31 * result + (linkedin?.hashCode() ?: 0)
        result = 31 * result + (website?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "NSocialSettings(facebook=$facebook, twitter=$twitter, linkedin=$linkedin, website=$website)"
    }
}
