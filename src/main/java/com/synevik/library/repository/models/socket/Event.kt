/*
 * Models an event id, a validity value and a signature taken from socket JSON, with value equality
 * over all three. Both string fields are lateinit, so equals, hashCode and toString throw if the
 * JSON lacked either key.
 */
package com.synevik.library.repository.models.socket

import com.google.gson.annotations.SerializedName

internal class Event {

    @SerializedName("event_id")
    private lateinit var event: String

    @SerializedName("valid_until")
    private var validUnit: Int = 0

    /**
     * The alternate name lets Gson accept either "signature" or "Signature" for this field when
     * reading JSON.
     */
    @SerializedName(value = "signature", alternate = ["Signature"])
    private lateinit var signature: String

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Event) return false

        if (event != other.event) return false
        if (validUnit != other.validUnit) return false
        if (signature != other.signature) return false

        return true
    }

    override fun hashCode(): Int {
        var result = event.hashCode()
        result = 31 * result + validUnit
        result = 31 * result + signature.hashCode()
        return result
    }

    override fun toString(): String {
        return "Event(event=$event, validUnit=$validUnit, signature=$signature)"
    }
}
