/*
 * Mutable chat message model used by the UI, with nested types for broadcasts, bot prompts, files,
 * articles and tech events. Derived properties read senderType and botParameters: a tech message
 * exposes its text as its type, and a bot message needs an answer while its field type is not
 * NONE. isSameMessage and mergeWith let a message list find the existing entry for an incoming
 * message and combine the two.
 */
package com.synevik.library.ui.models.messages

import android.os.Parcelable
import com.synevik.library.utils.constants.isValid
import com.synevik.library.utils.uri.SUri
import kotlinx.parcelize.Parcelize
import java.util.concurrent.TimeUnit

/**
 * Every property is a var with a default, so an instance can be created empty and filled in field
 * by field.
 */
data class MessageModel(
    var id: Int = -1,
    var clientId: String = "",
    var messageParts: MutableList<MessagePart> = mutableListOf(),
    var text: String? = null,
    var subject: String? = null,
    var createdAtMillis: Long = 0L,
    var createdAtText: String? = null,
    var agentId: Int? = null,
    var senderType: From = From.CUSTOMER,
    var messageType: MessageTypes = MessageTypes.NONE,
    var hcPosition: HCPosition = HCPosition.NONE,
    var broadcast: Broadcast? = null,
    var botParameters: BotParameters? = null,
    var tech: Tech? = null,
    var placeholder: String? = null,
    var imageUrl: String? = null,
    var localUri: SUri? = null,
    var isRead: Boolean = false,
    var isEdited: Boolean = false,
    var isError: Boolean = false,
    var isSent: Boolean = false,
    var isLoading: Boolean = false,
    var isPrivate: Boolean = false,
    var isEmail: Boolean = false,
    var isVideo: Boolean = false,
    var isBotReply: Boolean = false,
    var isHiddenForCustomers: Boolean = false,
    var timeIsWithDelta: Boolean = false,
    var showAvatar: Boolean = false,
) {

    /**
     * A message left at the default senderType counts as the customer's own.
     */
    val isOwnMessage: Boolean
        get() = senderType == From.CUSTOMER

    // Tech messages carry their kind, e.g. "request_rating", as their text
    val type: String?
        get() = if (senderType == From.TECH) text else null

    /**
     * A message counts as a bot message only when it has bot parameters and was not sent by the
     * customer.
     */
    val isBotMessage: Boolean
        get() = botParameters != null && !isOwnMessage

    /**
     * Example: an agent message whose fieldType is STRING requires an answer, while one with NONE,
     * or with no botParameters, does not.
     */
    val requiresBotAnswer: Boolean
        get() = isBotMessage && botParameters?.isCompleted == false

    /**
     * Uses the server id when it is valid and otherwise a shared non-blank client id, so two
     * copies still match when only one of them has a server id.
     */
    fun isSameMessage(other: MessageModel): Boolean =
        (id.isValid() && id == other.id) || (clientId.isNotBlank() && clientId == other.clientId)

    /**
     * An update holding only loaded articles fills this message's articles with the same id;
     * any other update replaces the message, keeping the client id when it has none.
     */
    fun mergeWith(other: MessageModel): MessageModel {
        val articles = other.messageParts.filterIsInstance<MessagePart.Article>()
        // Example: if other holds two Article parts and nothing else, only the matching articles
        // here are swapped. If other has any part that is not an article, the whole message is
        // replaced.
        if (articles.isNotEmpty() && articles.size == other.messageParts.size) {
            // Articles with no match in the update keep their old part, and parts that are not
            // articles stay unchanged.
            return copy(messageParts = messageParts.mapTo(mutableListOf()) { part ->
                (part as? MessagePart.Article)?.let { old ->
                    articles.find { it.article.articleId == old.article.articleId }
                } ?: part
            })
        }
        // Keeps this client id only when the update's client id is blank, so later updates can
        // still be matched by client id.
        return other.copy(clientId = other.clientId.ifBlank { clientId })
    }

    companion object {
        /**
         * Builds a tech system message whose single System part carries the same text.
         */
        fun fromText(text: String) = MessageModel(
            text = text,
            senderType = From.TECH,
            messageType = MessageTypes.SYSTEM,
            messageParts = mutableListOf(MessagePart.System(text))
        )
    }

    /**
     * value is the wire string of each sender, read back by fromValue.
     */
    enum class From(val value: String) {
        CUSTOMER("customer"), AGENT("agent"), TECH("tech");

        companion object {
            /**
             * A null or unknown value maps to AGENT, never to CUSTOMER.
             */
            fun fromValue(value: String?) = entries.find { it.value == value } ?: AGENT
        }
    }

    data class Broadcast(val id: Int = -1, val type: Type? = null) {
        enum class Type {
            PRIVATE, PROACTIVE, TARGETED, MANUAL_CHAT, MANUAL_EMAIL, UNSEEN_RESENT, SENT_BY_EMAIL_REPLY
        }
    }

    @Parcelize
    data class AnswerVariant(val title: String? = null, val value: String? = null) : Parcelable

    /**
     * answerVariants is the only var here, so the choices can be replaced on an existing instance.
     */
    data class BotParameters(
        var answerVariants: List<AnswerVariant>? = null,
        val placeholder: String? = null,
        val workflowId: String? = null,
        val dataCollectionId: String? = null,
        val aiAgentId: String? = null,
        val fieldType: FieldType = FieldType.NONE,
        val fieldKey: List<String>? = null,
        val unlocksInput: Boolean = false,
    ) {
        /**
         * True for the AI communication field type, or whenever an AI agent id is set, whatever
         * the field type.
         */
        val isAi: Boolean
            get() = fieldType == FieldType.AI_COMMUNICATION || aiAgentId != null

        // A field type of NONE asks nothing of the customer
        val isCompleted: Boolean
            get() = fieldType == FieldType.NONE

        enum class FieldType {
            INT, FLOAT, STRING, URL, DATE, BOOLEAN, COLLECTION, BLOCK_INPUT, AI_COMMUNICATION, NONE;

            companion object {
                /**
                 * Matches the enum name ignoring case, so "string" gives STRING. Null or unknown
                 * text gives NONE, which isCompleted treats as nothing to answer.
                 */
                fun fromString(value: String?) = entries.find { it.name.equals(value, true) } ?: NONE
            }
        }
    }

    @Parcelize
    data class File(
        val name: String? = null,
        val extension: String? = null,
        val size: String? = null,
        val type: Type = Type.FILE,
        var uri: SUri? = null,
        val sizeBytes: Long = 0,
        var url: String? = null,
    ) : Parcelable {
        enum class Type {
            IMAGE, FILE;

            companion object {
                fun detect(name: String?, extension: String?): Type {
                    // An explicit extension wins over the file name. Example: name "Photo.JPG"
                    // with no extension gives "jpg", so the result is IMAGE. Extension ".Png" is
                    // lowercased and stripped to "png". Null for both gives FILE.
                    val ext = (extension ?: name?.substringAfterLast('.', ""))?.lowercase()?.removePrefix(".")
                    return if (ext in listOf("png", "jpg", "jpeg", "gif", "svg")) IMAGE else FILE
                }
            }
        }
    }

    /**
     * Has no properties, so parcelling it writes only the type.
     */
    @Parcelize
    class Location : Parcelable

    @Parcelize
    data class Article(
        var articleId: Int = -1,
        var title: String? = null,
        var url: String? = null,
        var description: String? = null,
        var langTag: String? = null,
    ) : Parcelable

    data class Tech(
        val agentAuto: String? = null,
        val agentId: Int? = null,
        val departmentId: Int? = null,
        val departmentName: String? = null,
        val ratingValue: Int? = null,
        val ratingType: Int = 3,
        val isRatingInverted: Boolean = false,
        val intervalTime: Int? = null,
        val timeUnit: TimeUnit? = null,
        val timeToClose: String = "",
        val intervalString: String? = null,
        val error: String? = null,
        val statusCode: Int? = null,
        val snoozedUntil: Long? = null,
        val snoozeBy: String? = null,
        val assignedBy: String? = null,
        val assignedTo: Int? = null,
        val isAutoAssignment: Boolean? = null,
    ) {
        // "by" names who acted; a customer's own action is not the agent user's
        val initiatedByUser: Boolean?
            get() = snoozeBy?.let { it != "customer" }
    }
}
