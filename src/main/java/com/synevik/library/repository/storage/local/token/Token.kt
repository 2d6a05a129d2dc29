/*
 * Holds a token string with its domain, its lifetime in seconds and its creation time in
 * milliseconds, serialized by Gson under fixed field names.
 */
package com.synevik.library.repository.storage.local.token

import com.google.gson.annotations.SerializedName

class Token internal constructor(
    @SerializedName("domain")
    internal var domain: String? = null,
    @SerializedName("token")
    internal val token: String,
    @SerializedName("expiresIn")
    private var expiresIn: Int = 0,
    @SerializedName("createdAt")
    private val createdAt: Long = System.currentTimeMillis()
) {

    val isExpired: Boolean
        get() {
            // Counts elapsed whole seconds since creation: a token created 10500 ms ago with
            // expiresIn 10 gives 10, which is not over 10, so it is still valid; at 11000 ms the
            // count is 11 and it is expired.
            val diff = (System.currentTimeMillis() - createdAt) / MILLISECOND
            return diff > expiresIn
        }

    /**
     * Produces the token with a Bearer prefix, for example Bearer abc.
     */
    override fun toString(): String {
        return StringBuilder().apply {
            append("Bearer")
            append(" ")
            append(token)
        }.toString()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Token) return false

        if (domain != other.domain) return false
        if (token != other.token) return false
        if (expiresIn != other.expiresIn) return false
        return createdAt == other.createdAt
    }

    override fun hashCode(): Int {
        // A null domain hashes to 0, which matches equals treating two null domains as equal.
        var result = domain.hashCode()
        result = 31 * result + token.hashCode()
        result = 31 * result + expiresIn.hashCode()
        result = 31 * result + createdAt.hashCode()
        return result
    }

    companion object {
        private const val MILLISECOND = 1000
    }
}
