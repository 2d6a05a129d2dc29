/*
 * Builds the device registration body that Gson serializes: a data object with attributes,
 * relationships and a fixed type. The relationships link a customer, sent as an HCUser inside its
 * own data envelope, and an application referenced by id. The customer may be null, but the
 * application is required. Each type string defaults to its resource name.
 */
package com.synevik.library.repository.models.remote.customer

import com.google.gson.annotations.SerializedName
import com.synevik.library.core.models.user.HCUser
import com.synevik.library.repository.models.local.Device

internal data class NDeviceOut(@SerializedName("data") val data: NDeviceData? = null)

internal data class NDeviceData(
    @SerializedName("attributes") val attributes: NDeviceAttributes,
    @SerializedName("relationships") val relationships: NDeviceRelationships,
    @SerializedName("type") val type: String = "devices"
)

internal data class NDeviceAttributes(
    @SerializedName("device") val device: Device,
    @SerializedName("id") val deviceId: Int
)

internal data class NDeviceRelationships(
    @SerializedName("customer") val customer: NDeviceCustomer?,
    @SerializedName("application") val application: NDeviceApplication
)

internal data class NDeviceCustomer(@SerializedName("data") val data: Data) {
    /**
     * Wraps a user in the data envelope with type "customers", so callers do not have to build
     * Data by hand.
     */
    constructor(user: HCUser) : this(Data(user))

    data class Data(
        @SerializedName("attributes") val attributes: HCUser,
        @SerializedName("type") val type: String = "customers"
    )
}

internal data class NDeviceApplication(@SerializedName("data") val data: NDeviceApplicationData)

internal data class NDeviceApplicationData(
    @SerializedName("id") val id: Int,
    @SerializedName("type") val type: String = "applications"
)
