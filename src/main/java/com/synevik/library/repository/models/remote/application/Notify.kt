/*
 * Gson model with private valid_until, signature and event_id fields and no accessors, so nothing
 * in these files reads its values.
 */
package com.synevik.library.repository.models.remote.application

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Notify {

    @SerializedName("valid_until")
    @Expose
    private var validUntil: Int? = null

    @SerializedName("signature")
    @Expose
    private var signature: String? = null

    @SerializedName("event_id")
    @Expose
    private var eventId: String? = null

}
