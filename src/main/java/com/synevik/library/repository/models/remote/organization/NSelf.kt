/*
 * Models a JSON object of an href string and an NMeta, with value equality over both fields. Every
 * constructor parameter has a default, so Kotlin also generates a no-argument constructor that
 * Gson can start from; both fields are then read from the JSON keys named in their annotations.
 */
package com.synevik.library.repository.models.remote.organization

import com.google.gson.annotations.SerializedName

internal class NSelf(
    @SerializedName("href")
    private val href: String = "",

    @SerializedName("meta")
    private val meta: NMeta = NMeta()
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is NSelf) return false

        if (href != other.href) return false
        if (meta != other.meta) return false

        return true
    }

    /**
     * Starts from the href hash and folds in the meta hash with the multiplier 31, matching the
     * two fields that equals compares.
     */
    override fun hashCode(): Int {
        var result = href.hashCode()
        result = 31 * result + meta.hashCode()
        return result
    }

    override fun toString(): String {
        return "NSelf(href=$href, meta=$meta)"
    }
}
