/*
 * Gson model wrapping a data object that holds an id, a kind and a language tag, all declared
 * non-null.
 */
package com.synevik.library.repository.models.remote.application

import com.google.gson.annotations.SerializedName

data class NParseUrlResult(
    @SerializedName("data")
    val data: Data
) {

    data class Data(
        @SerializedName("id")
        val id: Int,
        @SerializedName("kind")
        val kind: String,
        @SerializedName("langTag")
        val langTag: String
    )

}
