/*
 * Splits departments into online and offline lists under data. A missing list becomes empty, so
 * callers can iterate without null checks.
 */
package com.synevik.library.repository.models.remote.departments

import com.google.gson.annotations.SerializedName

internal data class NDepartmentsResponse(@SerializedName("data") val data: Data) {
    data class Data(
        @SerializedName("online") val online: List<NDepartment> = emptyList(),
        @SerializedName("offline") val offline: List<NDepartment> = emptyList()
    )
}
