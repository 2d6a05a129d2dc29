/*
 * Holds one user's status change, which Gson fills from the JSON keys named in @SerializedName.
 * The Boolean fields are nullable, so a missing key stays separate from false. isBlocked and
 * isOnline treat null as false, while getOnline and hasBlocked keep null visible.
 */
package com.synevik.library.repository.models.socket.new_api.onliner

import com.google.gson.annotations.SerializedName

class SUserChanged {
    @SerializedName("id")
    private var id: Int = 0
    @SerializedName("online")
    private var online: Boolean? = null
    @SerializedName("blocked")
    private var isBlocked: Boolean? = null
    @SerializedName("unsubscribed")
    private var isUnsubscribed: Boolean? = null

    fun getId(): Int = id

    fun getOnline(): Boolean? = online

    /**
     * Returns true for any non-null value, so an explicit false still counts as present.
     */
    fun hasBlocked(): Boolean = isBlocked != null

    @JvmName("isBlocked")
    fun isBlocked(): Boolean = isBlocked == true

    fun isOnline(): Boolean = online == true

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SUserChanged) return false

        if (id != other.id) return false
        if (online != other.online) return false
        if (isBlocked != other.isBlocked) return false
        if (isUnsubscribed != other.isUnsubscribed) return false

        return true
    }

    /**
     * Uses the same four fields as equals, with null adding 0, so equal objects get equal hashes.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + (online?.hashCode() ?: 0)
        result = 31 * result + (isBlocked?.hashCode() ?: 0)
        result = 31 * result + (isUnsubscribed?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "SUserChanged(id=$id, online=$online, isBlocked=$isBlocked, isUnsubscribed=$isUnsubscribed)"
    }
}
