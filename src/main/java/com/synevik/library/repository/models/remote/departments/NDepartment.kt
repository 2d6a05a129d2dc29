/*
 * A department's id and name; an absent id becomes -1 and an absent name empty.
 */
package com.synevik.library.repository.models.remote.departments

import com.google.gson.annotations.SerializedName

internal data class NDepartment(
    @SerializedName("id") val id: Int = -1,
    @SerializedName("name") val name: String = ""
)
