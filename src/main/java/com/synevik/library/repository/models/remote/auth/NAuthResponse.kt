/*
 * Gson-mapped authentication reply wrapping the token data with a customer id that may be null.
 */
package com.synevik.library.repository.models.remote.auth

import com.google.gson.annotations.SerializedName

data class NAuthResponse(
    @SerializedName("data")
    val data: NAuthData,
    @SerializedName("customer_id")
    val customerId: Int?
)
