/*
 * Models an outgoing chat message and the nested parts serialized with it. MessageOutModel.Builder
 * gathers chat, customer, content and flags, starting either empty or from a copy of an existing
 * message, and build() passes that state plus the optional message id to the private constructor,
 * which also formats the time string. Several builder calls change the message type as a side
 * effect: withSubject sets "email", withPrivate picks "private" or "message", and withArticle sets
 * "message", so the last such call wins. File and BotAnswer have their own builders, and
 * File.Builder yields null when no descriptive field is set.
 */
package com.synevik.library.repository.remote.messages.model

import com.google.gson.annotations.SerializedName
import com.synevik.library.ui.models.messages.MessageModel
import com.synevik.library.ui.models.messages.MessagePart
import com.synevik.library.utils.extensions.formatTime
import com.synevik.library.utils.uri.SUri
import java.util.UUID

/**
 * Instances come only from Builder.build, because both constructors are private.
 */
class MessageOutModel private constructor() {

    companion object {
    }

    var emailSubject: String? = null
    var contentParts: List<MessagePart> = emptyList()

    /**
     * Copied from Builder.type, which is "message", "private" or "email"; isEmail compares against
     * "email".
     */
    var type: String = ""
        private set
    var from: String = "agent"
        private set
    /**
     * Formatted once in the constructor from timeMilliseconds.
     */
    var time: String = ""
        private set
    var files: List<File>? = null
    var department: Department? = null
        private set
    var article: KbOutModel? = null
        private set
    var botAnswer: BotAnswer? = null
        private set

    var timeMilliseconds: Long = 0L
        private set
    var agentId: Int = -1
        private set

    /**
     * Stays -1 unless Builder.withChatId gets a non-negative id; a null or negative id sets
     * flagCreateChat instead.
     */
    var chatId: Int = -1
        private set
    /**
     * -1 means no id, and hasId treats any value of 0 or more as present.
     */
    var id: Int = -1
        private set

    var flagCreateChat = false
    var flagBotAnswer = false
        private set
    var isBroadcastChat = false
        private set
    private var isPrivate = false
    /**
     * A new random UUID string for each instance; Builder does not copy it, so a message rebuilt
     * from another one gets a different cid.
     */
    var cid = UUID.randomUUID().toString()
    var customerId: Int? = null
        private set

    /**
     * Set when the server no longer knows the chat; the sender keeps such a message but does not
     * resend it.
     */
    var failed = false

    /**
     * True if message has the email type.
     */
    fun isEmail() = type == "email"

    /**
     * True if message has id.
     */
    fun hasId() = id >= 0

    private constructor(
        builder: Builder,
        id: Int?
    ) : this() {
        // A null id from the builder becomes -1, so hasId reports false.
        this.id = id ?: -1

        // what is in builder
        this.chatId = builder.chatId
        this.timeMilliseconds = builder.timeMilliseconds
        this.agentId = builder.agentId
        this.customerId = builder.customerId
        this.isBroadcastChat = builder.isBroadcastChat
        this.department = builder.department
        this.emailSubject = builder.subject
        this.flagCreateChat = builder.isCreateChat
        this.flagBotAnswer = builder.isBotAnswer
        this.type = builder.type
        // Uses the builder's milliseconds, including the 0 default when withTimeMilliseconds was
        // never called.
        this.time = builder.timeMilliseconds.formatTime()
        this.article = builder.article
        this.files = builder.files
        this.botAnswer = builder.botAnswer
        this.contentParts = builder.contentParts
        this.from = builder.from
    }

    /**
     * Returns image-part URIs first, then file URIs, skipping null URIs; a null files list adds
     * nothing. Example: two images, one with a null uri, plus one file with a uri give two URIs.
     */
    fun collectAttachments() =
        contentParts
            .filterIsInstance<MessagePart.Image>()
            .mapNotNull { it.uri } +
                files?.mapNotNull { it.uri }.orEmpty()

    /**
     * Begins with defaults or, given a message, copies its fields so callers can change them and
     * build again.
     */
    class Builder(
        message: MessageOutModel? = null
    ) {

        var subject: String? = null
            private set
        var chatId = -1
            private set
        // Filled by the copy or by withMessageId and passed to the constructor as a separate
        // argument.
        private var messageId: Int? = null
        var timeMilliseconds = 0L
            private set
        var agentId = -1
            private set
        var customerId: Int? = null
            private set
        var isBroadcastChat = false
            private set
        var isCreateChat = false
            private set
        var isBotAnswer = false
            private set
        var type = "message"
            private set
        var from = "agent"
            private set
        var article: KbOutModel? = null
            private set
        var files: List<File>? = null
            private set
        var botAnswer: BotAnswer? = null
            private set
        // Mutable so that withText and withArticle append parts in call order.
        var contentParts: MutableList<MessagePart> = mutableListOf()
            private set
        var department: Department? = null
            private set

        // The copy leaves out department, cid and failed, so a rebuilt message has no department
        // unless withDepartment supplies one.
        init {
            message?.apply {
                subject = emailSubject
                this@Builder.chatId = chatId
                messageId = id
                this@Builder.timeMilliseconds = timeMilliseconds
                this@Builder.agentId = agentId
                this@Builder.customerId = customerId
                this@Builder.isBroadcastChat = isBroadcastChat
                isCreateChat = flagCreateChat
                isBotAnswer = flagBotAnswer
                this@Builder.type = type
                this@Builder.from = from
                this@Builder.article = article
                this@Builder.files = files
                this@Builder.botAnswer = botAnswer
                // A new mutable list, so later appends do not change the source message's list.
                this@Builder.contentParts = contentParts.toMutableList()
            }
        }

        fun withContent(content: List<MessagePart>?): Builder {
            // Replaces the whole list, dropping parts added earlier by withText or withArticle;
            // null gives an empty list.
            contentParts = content?.toMutableList() ?: mutableListOf()
            return this
        }

        // A null id keeps any existing department; otherwise the flag picks "online" or "offline".
        fun withDepartment(departmentId: Int?, isOrganizationOnline: Boolean): Builder {
            if (departmentId != null) {
                department = Department(
                    id = departmentId,
                    type = if (isOrganizationOnline) "online"
                    else "offline"
                )
            }
            return this
        }

        fun withPrivate(isPrivate: Boolean) = apply {
            // Overwrites type either way, so withPrivate(false) after withSubject turns an email
            // back into "message".
            type = if (isPrivate) "private" else "message"
        }

        fun withMessageId(id: Int?) = apply {
            messageId = id
        }

        fun withCustomerId(id: Int?) = apply {
            customerId = id
        }

        fun withText(text: String?) = apply {
            if (text != null) {
                // Appended after any parts already present, including those copied from a source
                // message.
                contentParts.add(MessagePart.Text(text))
            }
        }

        fun withFrom(role: String?): Builder {
            // A null role falls back to "agent".
            this.from = role ?: "agent"
            return this
        }

        // Adds the article as a content part and does not set the article field, which only a
        // copied message fills. It also forces type to "message", undoing an earlier withSubject
        // or withPrivate(true).
        fun withArticle(article: KbOutModel?) =
            apply {
                if (article != null) {
                    contentParts.add(
                        MessagePart.Article(
                            MessageModel.Article(
                                articleId = article.id,
                                title = article.title,
                                url = article.url,
                                langTag = article.langTag,
                            )
                        )
                    )
                    type = "message"
                }
            }

        // Stores the subject even when null, but only a non-null subject switches type to "email";
        // a null subject leaves the type unchanged.
        fun withSubject(subject: String?): Builder {
            this.subject = subject
            if (subject != null) {
                type = "email"
            }
            return this
        }

        fun withChatId(id: Int?): Builder {
            // Example: withChatId(-5) on a fresh builder leaves chatId at -1 and sets
            // isCreateChat. A valid id later on does not clear isCreateChat once it is set.
            if (id == null || id < 0) {
                isCreateChat = true
            } else {
                chatId = id
            }
            return this
        }

        fun withTimeMilliseconds(time: Long?): Builder {
            // Null becomes 0L, and that value is also what the formatted time is built from.
            timeMilliseconds = time ?: 0L
            return this
        }

        fun withAgentId(agentId: Int): Builder {
            this.agentId = agentId
            return this
        }

        fun withFile(file: File?): Builder {
            if (file != null) {
                // Builds a new list on each call, so a list copied from another message is not
                // changed; two calls on a fresh builder give two files.
                files = files.orEmpty() + file
            }
            return this
        }

        // A null answer clears botAnswer but leaves isBotAnswer as it was.
        fun withBotAnswer(answer: BotAnswer?): Builder {
            botAnswer = answer
            if (answer != null) {
                isBotAnswer = true
            }
            return this
        }

        fun withBroadcastChat(isBroadcastChat: Boolean): Builder {
            this.isBroadcastChat = isBroadcastChat
            return this
        }

        // The private constructor maps a null messageId to -1.
        fun build() = MessageOutModel(this, messageId)
    }


    /**
     * Serialized as the id plus the "online" or "offline" value chosen in withDepartment; both
     * fields are private, so Kotlin code cannot read them back.
     */
    class Department(
        @SerializedName("id")
        private val id: Int,
        @SerializedName("type")
        private val type: String // online or offline
    )

    /**
     * uri is not a constructor parameter, so only File.Builder can set it.
     */
    class File(
        @SerializedName("cdn_name")
        val cdnName: String?,
        @SerializedName("extension")
        val extension: String?,
        @SerializedName("original_filename")
        val originalName: String?,
        @SerializedName("size")
        val size: Long?,
        @SerializedName("resource_type")
        val resourceType: String?
    ) {

        var uri: SUri? = null
            private set

        private constructor(builder: Builder) : this(
            cdnName = builder.cdnName,
            extension = builder.extension,
            originalName = builder.originalName,
            size = builder.size,
            resourceType = builder.resourceType
        ) {
            uri = builder.uri
        }

        companion object {

        }

        class Builder {
            var cdnName: String? = null
                private set
            var extension: String? = null
                private set
            var originalName: String? = null
                private set
            var size: Long? = null
                private set
            var resourceType: String? = null
                private set
            var uri: SUri? = null
                private set

            fun withCdnName(name: String?) = apply { cdnName = name }
            fun withExtension(extension: String?) = apply { this.extension = extension }
            fun withOriginalName(name: String?) = apply { originalName = name }
            fun withResourceType(type: String?) = apply { resourceType = type }
            fun withSize(size: Long?) = apply { this.size = size }
            fun withUri(uri: SUri?) = apply { this.uri = uri }

            /**
             * Returns null when all five descriptive fields are null, even if uri is set; for
             * example, a builder given only withUri builds null.
             */
            fun build() = when {
                cdnName != null
                        || extension != null
                        || originalName != null
                        || size != null
                        || resourceType != null -> File(builder = this)
                else -> null
            }
        }
    }

    /**
     * Created only through its Builder; query is private and is exposed only through
     * serialization.
     */
    class BotAnswer private constructor() {

        companion object {
        }

        @SerializedName("query")
        private var query: String? = null

        @SerializedName("variables")
        var variables: Variables? = null
            private set

        @SerializedName("isAiAnswer")
        var isAiAnswer: Boolean = false
            private set

        data class Variables(
            @SerializedName("reply")
            var reply: Reply? = null
        ) {
            data class Reply(
                @SerializedName("option")
                var option: String? = null,
                @SerializedName("value")
                var value: String? = null,
                @SerializedName("replyId")
                var replyId: String? = null,
                @SerializedName("workflowId")
                var workflowId: String? = null
            )
        }

        /**
         * Makes one BotAnswer, Variables and Reply up front and fills them as setters run; build
         * links them and returns that same BotAnswer object on every call.
         */
        class Builder {

            private var isAiAnswer: Boolean = false
            private val answer = BotAnswer()
            private val variables = Variables()
            private val reply = Variables.Reply()

            fun withOption(id: String?) = apply {
                reply.option = id
            }

            fun withQuery(query: String?) = apply {
                answer.query = query
            }

            fun withReplyId(id: String?) = apply {
                reply.replyId = id
            }

            fun withValue(value: String?) = apply {
                reply.value = value
            }

            fun withWorkflowId(id: String?) = apply {
                reply.workflowId = id
            }

            fun withAiAnswer(value: Boolean) = apply {
                isAiAnswer = value
            }

            fun build(): BotAnswer {
                // Variables and reply are attached only here, so every setter called before build
                // is included.
                answer.variables = variables

                answer.variables?.reply = reply
                // The AI flag is kept in the builder and copied onto the answer only at build
                // time.
                answer.isAiAnswer = isAiAnswer

                return answer
            }
        }
    }
}
