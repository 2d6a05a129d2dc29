/*
 * Top-level Gson model of the application response, wrapping ApplicationData, the agents map and
 * the team online and chat visibility flags. Each getter walks applicationData.attributes with
 * safe calls, so a missing level yields a fixed default. GDPR, attachments, branding and the
 * waiting message default to true, while end chat and the threshold flag default to false. The
 * thresholds default to -1, and the tab options default to 1.
 */
package com.synevik.library.repository.models.remote.application

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.synevik.library.core.options.chat.HcChatViewType
import com.synevik.library.repository.models.remote.application.prechat.GdprModel
import com.synevik.library.repository.models.remote.application.prechat.NPreChatSettings

class NApplicationResponse {

    @SerializedName("is_mobile")
    @Expose
    private var isMobile: Boolean? = null

    @SerializedName("data")
    @Expose
    var applicationData: ApplicationData? = null

    @SerializedName("is_team_online")
    @Expose
    var isTeamOnline: Boolean? = null

    @SerializedName("is_chat_visible")
    @Expose
    var isChatVisible: Boolean? = null

    @SerializedName("agents")
    @Expose
    var agents: Agents? = null

    @SerializedName("included")
    @Expose
    private var included: List<Any?>? = null

    @SerializedName("operating_hours")
    @Expose
    private var operatingHours: Any? = null

    /**
     * Both GDPR flags read != false, so they count as enabled when attributes or the flag is
     * absent, while the policy url stays null.
     */
    val gdprModel: GdprModel
        get() = GdprModel(
            isEnabled = applicationData?.attributes?.gdprAcceptance != false,
            isEnabledOffline = applicationData?.attributes?.gdprAcceptanceOffline != false,
            url = applicationData?.attributes?.gdprPolicyLink
        )

    /**
     * Rebuilt on each access through getPreChatSettings, and never null.
     */
    val onlinePreChatSettings
        get() = getPreChatSettings(isOnline = true)

    val offlinePreChatSettings
        get() = getPreChatSettings(isOnline = false)

    fun isFileAttachmentAllowed(): Boolean = applicationData?.attributes?.allowFileAttachment != false

    // Returns false only when white-label mode is on
    fun isBrandingEnabled(): Boolean = applicationData?.attributes?.brandingDisabled != true

    fun isChatsCreationThresholdEnabled(): Boolean = applicationData?.attributes?.chatsCreationThreshold?.enabled == true

    /**
     * Returns -1 when the threshold block or its count is missing. The time getter below works the
     * same way with -1L, and otherwise multiplies by 1000, e.g. 60 gives 60000.
     */
    fun getChatsCountThreshold(): Int = applicationData?.attributes?.chatsCreationThreshold?.count ?: -1

    /**
     *  @return time threshold in milliseconds
     * */
    fun getChatsTimeThresholdMillis(): Long = (applicationData?.attributes?.chatsCreationThreshold?.time
        ?.times(1000) ?: -1L)

    /**
     * Unlike most flags here, this defaults to false when attributes is missing; otherwise it is
     * the inverse of isEndChatDisabled.
     */
    fun isEndChatEnabled(): Boolean = applicationData?.attributes?.let { !(it.isEndChatDisabled) } ?: false

    fun getShowDefault(): Int = applicationData?.attributes?.showDefault ?: 1

    fun getTabsOption(): Int = applicationData?.attributes?.tabsOption ?: 1

    /**
     * Passes tabs_option as the value and show_default as the fallback to
     * HcChatViewType.fromValue, both 1 without attributes.
     */
    fun getChatViewType(): HcChatViewType = HcChatViewType.fromValue(
        value = getTabsOption(),
        default = getShowDefault()
    )

    fun isWaitingMessageEnabled(): Boolean = applicationData?.attributes?.isWaitingMessageEnabled != false

    fun isAvailable(): Boolean = true

    /**
     * Looks up the online or offline key in the pre-chat map. A null attributes, map or entry each
     * yield a new default NPreChatSettings.
     */
    private fun getPreChatSettings(isOnline: Boolean = true): NPreChatSettings {

        return applicationData?.attributes?.preChatData?.run {
            var preChatSettings: NPreChatSettings? = null

            if (isOnline) {
                preChatSettings = get(KEY_ONLINE)
            } else {
                preChatSettings = get(KEY_OFFLINE)
            }

            preChatSettings ?: NPreChatSettings()
        } ?: NPreChatSettings()

    }

    companion object {
        private const val KEY_ONLINE = "online"
        private const val KEY_OFFLINE = "offline"
    }

}
