/*
 * Holds an event id, a valid_until value and a signature, and each keeps its declared default when
 * the JSON omits its key. valid_until must be an integer within Int range, or the parse fails.
 */
package com.synevik.library.repository.models.remote.organization

import com.google.gson.annotations.SerializedName

data class NNotifyTeamOnline(
    @SerializedName("event_id")
    private val eventId: String = "",
    @SerializedName("valid_until")
    private val validUntil: Int = 0,
    @SerializedName("signature")
    private val signature: String = ""
)
