/*
 * Holds feature flags and view-type settings, each read by Gson from the JSON key in its
 * SerializedName annotation rather than from its property name.
 */
package com.synevik.library.utils

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Config() gives logging and agent flags off, ping on, both view
 * types -1, and branding and attachments null.
 */
internal class Config(

    @SerializedName("allowErrorLogging")
    val isErrorLoggingEnabled: Boolean = false,

    @SerializedName("allowBranding")
    val isBrandingAllowed: Boolean? = null,

    @SerializedName("allowAttachments")
    val isAttachmentsAllowed: Boolean? = null,

    @SerializedName("allowNetworkLogging")
    val isNetworkLoggingEnabled: Boolean = false,

    @SerializedName("allowPing")
    val isPingEnabled: Boolean = true,

    @SerializedName("allAgentsOnline")
    val isAllAgentsOnline: Boolean = false,

    @SerializedName("messageTypeLogEnabled")
    private val isMessageTypeLogEnabled: Boolean = false,

    @SerializedName("chatViewType")
    private val chatViewType: Int = -1,

    @SerializedName("defaultViewType")
    private val defaultChatViewType: Int = -1
)
