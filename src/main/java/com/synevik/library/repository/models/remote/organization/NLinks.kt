/*
 * Wraps the self link object. Because every parameter has a default, Gson can use the no-argument
 * constructor, so a missing self key leaves NSelf().
 */
package com.synevik.library.repository.models.remote.organization

import com.google.gson.annotations.SerializedName

internal data class NLinks(
    @SerializedName("self")
    private val self: NSelf = NSelf()
)
