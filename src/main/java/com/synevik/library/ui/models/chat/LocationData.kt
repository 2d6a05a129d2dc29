/*
 * Parcelable holder for an optional country code, country name and city.
 */
package com.synevik.library.ui.models.chat

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class LocationData(
    val countryCode: String?,
    val countryName: String?,
    val city: String?
) : Parcelable
