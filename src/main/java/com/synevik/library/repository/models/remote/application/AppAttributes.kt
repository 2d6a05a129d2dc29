/*
 * Gson model of an application's settings, filled from the JSON keys named in each SerializedName
 * annotation. NApplicationResponse reads it through ApplicationData.attributes and turns its
 * flags, the pre-chat map and the chat creation threshold into getters with defaults.
 */
package com.synevik.library.repository.models.remote.application

import com.google.gson.annotations.SerializedName
import com.synevik.library.repository.models.remote.application.prechat.NPreChatSettings

/**
 * Gson's reflective parsing does not enforce Kotlin non-null types, so a key missing from the JSON
 * leaves even a non-null field unset. The getters in NApplicationResponse compare flags with !=
 * false or == true, which keeps a missing level of the chain on a fixed default. Note that
 * white_label maps to brandingDisabled, so true there means branding is off.
 */
data class AppAttributes(
    @SerializedName("allow_file_attachment")
    val allowFileAttachment: Boolean,

    @SerializedName("api_code")
    val apiCode: String,

    @SerializedName("api_instruction")
    val apiInstruction: String,

    @SerializedName("api_instruction_subject")
    val apiInstructionSubject: String,

    @SerializedName("display_name")
    val displayName: String,

    @SerializedName("gcm_api_key")
    val gcmApiKey: String,

    @SerializedName("tabs_option")
    val tabsOption: Int,

    @SerializedName("show_default")
    val showDefault: Int,

    @SerializedName("icon")
    val icon: String?,

    @SerializedName("is_active")
    val isActive: Boolean,

    @SerializedName("name")
    val name: String,

    @SerializedName("platform")
    val platform: String,

    @SerializedName("secret")
    val secret: String,

    @SerializedName("sound_disabled")
    val soundDisabled: Boolean,

    @SerializedName("white_label")
    val brandingDisabled: Boolean,

    @SerializedName("gdpr_acceptance")
    val gdprAcceptance: Boolean,

    @SerializedName("gdpr_acceptance_offline")
    val gdprAcceptanceOffline: Boolean,

    @SerializedName("gdpr_policy_link")
    val gdprPolicyLink: String?,

    @SerializedName("disable_end_chat_option")
    val isEndChatDisabled: Boolean,

    @SerializedName("waiting_message")
    val isWaitingMessageEnabled: Boolean,

    @SerializedName("chat_customer_profile")
    val preChatData: Map<String, NPreChatSettings>?,

    @SerializedName("chats_creation_threshold")
    val chatsCreationThreshold: NChatCreationThreshold?,
)
