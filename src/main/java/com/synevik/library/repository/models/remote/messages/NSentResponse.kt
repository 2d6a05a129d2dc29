/*
 * Holds the single NMessage under data, or null if absent.
 */
package com.synevik.library.repository.models.remote.messages

import com.google.gson.annotations.SerializedName

internal class NSentResponse {
    @SerializedName("data")
    var data: NMessage? = null
}
