/*
 * Holds the state of one chat and folds a newer, possibly partial snapshot of the same chat into
 * an existing one. merge starts from a copy of the receiver and overwrites a field only when the
 * incoming chat carries a usable value: a non-null status or last message, a positive timestamp,
 * an unread count other than Int.MIN_VALUE, or an id for which isValid() holds. The agent set is
 * always replaced by the incoming one. ChatProvider and CreatedWith map the plain strings stored
 * for a chat to fixed values and give null for anything unknown.
 */
package com.synevik.library.ui.models.chat

import android.os.Parcelable
import com.synevik.library.ui.models.messages.MessageModel
import com.synevik.library.ui.screens.chats_list.ChatCreationAllowedState
import com.synevik.library.utils.constants.isValid
import kotlinx.parcelize.Parcelize

internal data class ChatData(
    var id: Int = -1,
    var heardFrom: Long = 0,
    var status: Int? = null,
    var createdAt: Long? = 0,
    var dateToSort: Long = 0,
    var lastMessageAt: Long = 0,
    var lastMessage: MessageModel? = null,
    var customer: HcUserModel = HcUserModel(),
    var agent: Int = -1,
    var closedAt: Long? = null,
    var rating: Int? = null,
    var isOnline: Boolean = false,
    var communicatedAgents: MutableSet<Any> = mutableSetOf(),
    var draftMessage: String? = null,
    var unreadMessagesCount: Int = Int.MIN_VALUE,
    var isClosed: Boolean = false,
    var isBroadcast: Boolean = false,
    var departmentId: Int = -1,
    var applicationId: Int? = null,
    var tags: List<Any>? = null,
    var isLockedByBot: Boolean = false,
    var isIntegrationError: Boolean = false,
    var chatCreationAllowedState: ChatCreationAllowedState = ChatCreationAllowedState.Unknown,
    var createdBy: CreatedWith? = null,
    var chatProvider: ChatProvider? = null,
) {

    abstract class ChatProvider private constructor(
        val providerValue: String,
        private val isMessenger: Boolean
    ) : Parcelable {

        @Parcelize
        data object Facebook : ChatProvider("facebook", true), Parcelable

        @Parcelize
        data object Telegram : ChatProvider("telegram", true), Parcelable

        @Parcelize
        data object Instagram : ChatProvider("instagram", true), Parcelable

        @Parcelize
        data object WhatsApp : ChatProvider("whatsapp", true), Parcelable

        @Parcelize
        data object Viber : ChatProvider("viber", true), Parcelable

        @Parcelize
        data object Android : ChatProvider("android", false), Parcelable

        @Parcelize
        data object IOS : ChatProvider("ios", false), Parcelable

        @Parcelize
        data object Web : ChatProvider("web", false), Parcelable

        @Parcelize
        data object Email : ChatProvider("email", false), Parcelable

        @Parcelize
        data object Multichannel : ChatProvider("multichannel", false), Parcelable

        companion object {
            /**
             * Matches the raw string against each provider's providerValue, so "telegram" gives
             * Telegram, while null or an unlisted string such as "sms" gives null.
             */
            fun fromValue(value: String?): ChatProvider? =
                when (value) {
                    Facebook.providerValue -> Facebook
                    Telegram.providerValue -> Telegram
                    Instagram.providerValue -> Instagram
                    WhatsApp.providerValue -> WhatsApp
                    Viber.providerValue -> Viber
                    Android.providerValue -> Android
                    IOS.providerValue -> IOS
                    Web.providerValue -> Web
                    Email.providerValue -> Email
                    Multichannel.providerValue -> Multichannel
                    else -> null
                }
        }
    }

    companion object

    /**
     * Any count at or below zero, including the Int.MIN_VALUE default, reads as no unread
     * messages.
     */
    val hasUnreadMessages: Boolean
        get() = unreadMessagesCount > 0

    fun merge(chat: ChatData): ChatData {
        val data = this.copy()

        // The closed flag is taken together with status, so a snapshot without a status keeps both
        // old values.
        chat.status?.let {
            data.status = it
            data.isClosed = chat.isClosed
        }

        // The list is taken before clearing, so the agents survive even when both chats hold the
        // same set instance.
        val agents = chat.communicatedAgents.toList()
        data.communicatedAgents.clear()
        data.communicatedAgents.addAll(agents)

        // Agent and department are replaced only when isValid() holds for the incoming value, so
        // the -1 defaults never overwrite known ids.
        if (chat.agent.isValid()) {
            data.agent = chat.agent
        }

        if (chat.departmentId.isValid()) {
            data.departmentId = chat.departmentId
        }

        // Zero or negative timestamps count as missing and keep the current value.
        if (chat.heardFrom > 0) {
            data.heardFrom = chat.heardFrom
        }

        if (chat.dateToSort > 0) {
            data.dateToSort = chat.dateToSort
        }

        // Int.MIN_VALUE marks an unknown unread count
        if (chat.unreadMessagesCount != Int.MIN_VALUE) {
            // Negative counts are clamped, so -3 becomes 0.
            data.unreadMessagesCount = chat.unreadMessagesCount.coerceAtLeast(0)
        }

        // An absent last message keeps the current one.
        chat.lastMessage?.let { lastMessage ->
            data.lastMessage = lastMessage.copy()
        }

        return data
    }

    enum class CreatedWith(val value: String) {
        CUSTOMER_MESSAGE("customer_message"),
        AGENT_MESSAGE("agent_message"),
        BROADCAST_REPLY("broadcast_reply"),
        ;

        companion object {
            /**
             * Null or an unlisted string matches no entry and gives null.
             */
            fun fromValue(value: String?): CreatedWith? {
                return entries.find { it.value == value }
            }
        }
    }
}
