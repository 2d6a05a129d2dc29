/*
 * Models a JSON payload of an event id, a validity value and a signature, with defaults for any
 * missing key. The class compares, hashes and prints by all three fields. No getters are declared,
 * so code outside the class sees the values only through equals, hashCode and toString.
 */
package com.synevik.library.repository.models.remote.organization

import com.google.gson.annotations.SerializedName

internal class NotifyChatEnabled(

    @SerializedName("event_id")
    private val eventId: String = "",

    @SerializedName("valid_until")
    private val validUntil: Int = 0,

    @SerializedName("signature")
    private val signature: String = "",

    ) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is NotifyChatEnabled) return false

        if (eventId != other.eventId) return false
        if (validUntil != other.validUntil) return false
        if (signature != other.signature) return false

        return true
    }

    override fun hashCode(): Int {
        var result = eventId.hashCode()
        // The Int is added as is, with no hashCode call. For example, with an eventId hash of h
        // and a validUntil of 5, this step gives 31*h + 5.
        result = 31 * result + validUntil
        result = 31 * result + signature.hashCode()
        return result
    }

    override fun toString(): String {
        return "NotifyChatEnabled(eventId=$eventId, validUntil=$validUntil, signature=$signature)"
    }
}
