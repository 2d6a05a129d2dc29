/*
 * Gson model for a device record with "type", "attributes" and "relationships" keys, each
 * defaulting to null; of the three, only attributes can be read outside the class.
 */
package com.synevik.library.repository.models.local

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class DeviceData(
    @Expose @SerializedName("type") private var type: String? = null,
    @Expose @SerializedName("attributes") private var attributes: Attributes? = null,
    @Expose @SerializedName("relationships") private var relationships: Relationships? = null
) {
    fun getAttributes(): Attributes? {
        return attributes
    }
}
