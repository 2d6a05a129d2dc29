/*
 * Gson maps the JSON sessionToken string into this authentication response.
 */
package com.synevik.library.repository.models.remote.knowledge_base.authentication

import com.google.gson.annotations.SerializedName

internal data class NKbAuthenticationResponse(
    @SerializedName("sessionToken") val sessionToken: String
)
