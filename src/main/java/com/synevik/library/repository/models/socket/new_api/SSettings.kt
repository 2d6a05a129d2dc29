package com.synevik.library.repository.models.socket.new_api

import com.google.gson.annotations.SerializedName

/**
 * A missing value counts as enabled.
 */
data class SSettings(@SerializedName("value") val isEnabled: Boolean = true)
