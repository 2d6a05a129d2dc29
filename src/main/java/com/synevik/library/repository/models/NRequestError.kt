/*
 * Holds an error body that Gson fills from the "message" and "code" keys; only the code is
 * readable outside.
 */
package com.synevik.library.repository.models

import com.google.gson.annotations.SerializedName

data class NRequestError(
    @SerializedName("message")
    private val message: String?,
    @SerializedName("code")
    private val code: String?) {

    fun getCode(): String? {
        return code
    }
}
