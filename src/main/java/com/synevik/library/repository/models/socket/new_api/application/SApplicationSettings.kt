/*
 * Exposes application settings from a socket update through read-only accessor functions over
 * private fields that Gson fills by snake_case keys. Several Kotlin names differ from their keys:
 * display_name is read into title and white_label into brandingDisabled.
 */
package com.synevik.library.repository.models.socket.new_api.application

import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable: an update carries only the settings that changed.
 */
class SApplicationSettings {
    @SerializedName("display_name")
    private var title: String? = null
    @SerializedName("allow_file_attachment")
    private var allowFileAttachment: Boolean? = null
    @SerializedName("white_label")
    private var brandingDisabled: Boolean? = null
    @SerializedName("waiting_message")
    private var waitingMessage: Boolean? = null
    /**
     * disable_end_chat_option is read into endChatDisabled, which keeps the key's negative sense:
     * true means the option is disabled.
     */
    @SerializedName("disable_end_chat_option")
    private var endChatDisabled: Boolean? = null

    fun title(): String? = title

    fun allowFileAttachment(): Boolean? = allowFileAttachment

    fun brandingDisabled(): Boolean? = brandingDisabled

    fun waitingMessage(): Boolean? = waitingMessage

    fun endChatDisabled(): Boolean? = endChatDisabled
}
