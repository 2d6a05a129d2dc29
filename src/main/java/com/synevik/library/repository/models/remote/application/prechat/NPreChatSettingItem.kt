/*
 * Gson-mapped description of one pre-chat form field: which attribute it targets, whether it is
 * shown or mandatory, and its phrase key.
 */
package com.synevik.library.repository.models.remote.application.prechat

import com.google.gson.annotations.SerializedName

data class NPreChatSettingItem(
    @SerializedName("attribute")
    val attribute: String,
    @SerializedName("visible")
    val visible: Boolean,
    @SerializedName("required")
    val required: Boolean,
    @SerializedName("phrase_key")
    val phraseKey: String
)
