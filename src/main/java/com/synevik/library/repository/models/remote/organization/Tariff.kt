/*
 * Models a typed tariff record of a type string, a numeric id and an AttributesX, filled by Gson
 * through reflection. Equality, hashing and printing all read every field.
 */
package com.synevik.library.repository.models.remote.organization

import com.google.gson.annotations.SerializedName

internal class Tariff {
    @SerializedName("type")
    private lateinit var type: String

    @SerializedName("id")
    private var id: Int = 0

    @SerializedName("attributes")
    private lateinit var attributes: AttributesX

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Tariff) return false

        if (type != other.type) return false
        if (id != other.id) return false
        if (attributes != other.attributes) return false

        return true
    }

    override fun hashCode(): Int {
        // type and attributes are lateinit. If Gson never set them, reading them here, in equals
        // or in toString throws UninitializedPropertyAccessException.
        var result = type.hashCode()
        result = 31 * result + id
        result = 31 * result + attributes.hashCode()
        return result
    }

    override fun toString(): String {
        return "Tariff(type=$type, id=$id, attributes=$attributes)"
    }
}
