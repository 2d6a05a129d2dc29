/*
 * Gson model of a chat message with its sender, type, timestamps, bot reply and parameters, rich
 * content, attachments and optional broadcast. Every constructor parameter has a default, so keys
 * missing from the JSON keep their -1, false, empty-string or null values. Raw text and markdown
 * are held in private fields and read through getters that turn blank strings into null. The
 * predicate methods classify a message by comparing from and type with fixed strings and, for
 * agent messages carrying a broadcast, the broadcast's type and sendingType with numeric codes.
 */
package com.synevik.library.repository.models.remote.messages

import com.google.gson.annotations.SerializedName
import com.synevik.library.repository.models.time.TimeData

internal open class NMessage(
        @SerializedName("id") val id: Int = -1,
        @SerializedName("broadcastId") private val broadcastId: Int? = null,
        @SerializedName("cid") var cid: String? = null,
        @SerializedName("subject") val subject: String? = null,
        @SerializedName("agent") val agent: Int? = null,
        @SerializedName("read") var isRead: Boolean = false,
        @SerializedName("createdAt") var createdAt: TimeData = TimeData(),
        @SerializedName("updatedAt") private val updatedAt: TimeData? = null,
        @SerializedName("notifyByEmail") private val notifyByEmail: Boolean = false,
        @SerializedName("edited") val isEdited: Boolean = false,
        @SerializedName("customerNotified") private val customerNotified: Boolean = false,
        @SerializedName("isResendIfUnseenDisabled") private val isResendIfUnseenDisabled: String? = null,
        @SerializedName("chat") var chat: Int = -1,
        @SerializedName("optionSelectionReply") val botReply: NBotReply? = null,
        @SerializedName("broadcastChat") val broadcastChat: Int? = -1,
        @SerializedName("externalId") val externalId: String? = null,
        @SerializedName("accessibleByCustomers") val accessibleByCustomers: Boolean? = null,
        @SerializedName("type") var type: String? = null,
        @SerializedName("unreadMessagesCount") private val unreadMessagesCount: Int = 0,
        @SerializedName("from") var from: String = "",
        @SerializedName("parameters") var parameters: NChatBotParameters? = null,
        @SerializedName("content") val content: List<NContentItem>? = null,
        @SerializedName("broadcast") var broadcast: NBroadcast? = null,
) {

    // Blank markdown is treated as absent
    val markdownText: String?
        get() = rawMarkdownText?.takeIf { it.isNotBlank() }

    @SerializedName("markdownText")
    private var rawMarkdownText: String? = null

    var techData: NTechData? = null

    // Blank text is treated as absent
    var text: String?
        get() = rawText?.takeIf { it.isNotBlank() }
        set(value) {
            // Stores the value unchanged, so assigning "  " makes text read back as null while the
            // raw field keeps the spaces.
            rawText = value
        }

    var attachment: NMessageAttachment? = null

    @SerializedName("text")
    private var rawText: String? = null

    var attachments: List<NFile>? = null

    // Checks the broadcast object, not the broadcastId field, so it is true only for an agent
    // message whose broadcast was deserialised.
    fun hasBroadcastId() = isFromAgent() && broadcast != null

    fun isBroadcastTypeOne(): Boolean = broadcast?.type == 1

    fun isBroadcastTypeThree(): Boolean = broadcast?.type == 3

    fun isBroadcastTypeTwo(): Boolean = broadcast?.type == 2

    // An empty list counts as empty, the same as a missing content key.
    fun isContentEmpty(): Boolean = content == null || content.isEmpty()

    fun isCustomerNotifiedAgentMessage(): Boolean = isFromAgent() && isMessageType() && customerNotified

    fun isEmailType() = type == "email"

    fun isFromAgent(): Boolean {
        return from == "agent"
    }

    fun isMessageType() = type == "message"

    // Example: an agent message with broadcast type 1 and sendingType 2 makes
    // isSendingTypeTwoAndTypeOne true and both sending-type-one checks false.
    fun isSendingTypeOne(): Boolean = hasBroadcastId() && broadcast?.sendingType == 1

    fun isSendingTypeOneAndTypeOne(): Boolean = isSendingTypeOne() && isBroadcastTypeOne()

    fun isSendingTypeTwo(): Boolean = hasBroadcastId() && broadcast?.sendingType == 2

    fun isSendingTypeTwoAndTypeOne(): Boolean = isSendingTypeTwo() && isBroadcastTypeOne()

    fun isSendingTypeTwoAndTypeTwo(): Boolean = isSendingTypeTwo() && isBroadcastTypeTwo()

    fun isTechType() = type == "tech"

}
