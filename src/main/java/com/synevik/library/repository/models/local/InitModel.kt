/*
 * Carries the organization, id and secret that Gson reads from same-named keys, exposing each
 * through a read-only getter even though the fields are vars.
 */
package com.synevik.library.repository.models.local

import com.google.gson.annotations.SerializedName

data class InitModel(
    @SerializedName("organization") private var organization: String,
    @SerializedName("id") private var id: Int,
    @SerializedName("secret") private var secret: String) {

    fun getId(): Int {
        return id
    }

    fun getOrganization(): String {
        return organization
    }

    fun getSecret(): String {
        return secret
    }
}
