/*
 * Groups operating hours: an enabled flag, a timezone string, flags for manual switching and for
 * muting notifications outside hours, and an hours object. Each key of the hours object becomes a
 * map key, with its value read as an NOperatingDay. Gson keeps the keys in JSON order and rejects
 * a repeated key.
 */
package com.synevik.library.repository.models.remote.organization

import com.google.gson.annotations.SerializedName

data class NOperatingHours(
    @SerializedName("is_enabled")
    private var isEnabled: Boolean,
    @SerializedName("timezone")
    private var timezone: String,
    @SerializedName("hours")
    private var hours: Map<String,NOperatingDay>,
    @SerializedName("allow_manual_switching")
    private var allowManualSwitching: Boolean,
    @SerializedName("disable_notifications_outside_operating_hours")
    private var disableNotificationsOutsideOperatingHours: Boolean
)
