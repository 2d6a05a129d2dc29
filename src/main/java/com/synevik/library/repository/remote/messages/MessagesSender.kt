/*
 * Keeps outgoing chat messages (text split into chunks, files and bot replies) in a cache and
 * sends them one at a time through a send chain on the main thread, reporting progress as
 * SendEvent values on a shared flow. Each public send method builds a MessageOutModel with
 * createMessage and hands it to saveAndSend, which stores it and calls sendPending. When the
 * device is offline, sendPending puts the message back and starts a 200 ms network poll that
 * retries later. After every attempt the next cached message for the current chat is tried, so the
 * cache drains as a chain. Content can be staged by uuid and sent later, and clear drops staged
 * content and cancels running coroutines.
 */
package com.synevik.library.repository.remote.messages

import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import com.synevik.library.repository.models.remote.chats.chat_list_item.NChatData
import com.synevik.library.repository.remote.messages.chains.SendMessageChain
import com.synevik.library.repository.remote.messages.model.KbOutModel
import com.synevik.library.repository.remote.messages.model.MessageOutModel
import com.synevik.library.ui.models.messages.MessageModel
import com.synevik.library.ui.models.messages.MessageModel.AnswerVariant
import com.synevik.library.ui.models.messages.MessageModel.BotParameters
import com.synevik.library.ui.models.messages.MessagePart
import com.synevik.library.utils.extensions.isBadRequest
import com.synevik.library.utils.extensions.isBotCommunicationError
import com.synevik.library.utils.extensions.isFileSizeOrOpenError
import com.synevik.library.utils.extensions.isNetworkConnected
import com.synevik.library.utils.extensions.isNotFound
import com.synevik.library.utils.extensions.isServerError
import com.synevik.library.utils.extensions.isUnauthorizedOrForbidden
import com.synevik.library.utils.logger.HcLogger
import com.synevik.library.utils.uri.SUri
import java.util.UUID
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

internal class MessagesSender(
    private val context: Context,
    private val sender: String = "customer",
    private val sendMessageChain: SendMessageChain,
    private val senderCache: MessageSenderCache = MessageSenderCacheImpl(),
    private val logger: HcLogger
) : CoroutineScope, LifecycleOwner {

    private val supervisorJob = SupervisorJob()

    /**
     * Every launch shares one SupervisorJob, so one failing coroutine never cancels another, and
     * clear cancels them all while the scope stays usable for the next session.
     */
    override val coroutineContext: CoroutineContext
        get() = supervisorJob + Dispatchers.Default

    override val lifecycle: Lifecycle
        get() = lifecycleRegistry

    private val lifecycleRegistry = LifecycleRegistry(this)

    /**
     * Created with no replay or buffer, so an event emitted while nothing collects is dropped, and
     * emit suspends until every active collector has taken it.
     */
    private val mutableEvents = MutableSharedFlow<SendEvent>()
    private val events: SharedFlow<SendEvent> = mutableEvents.asSharedFlow()

    /**
     * Each value is either a Pair of text and nullable subject, or an SUri, keyed by the uuid
     * string given to addPendingContent.
     */
    private val pendingContents = mutableMapOf<String, Any>()
    private var networkJob: Job? = null

    /**
     * While true, sendPending puts the message back in the cache and waits for the network instead
     * of starting a second send.
     */
    private var sending = false
    /**
     * sendPending and retryPendingMessage use this key to pick the cached message of the current
     * chat first.
     */
    private var currentChatId: Int? = null

    /**
     * Moves straight to STARTED, so lifecycle-aware observers bound to this owner become active as
     * soon as the sender exists.
     */
    init {
        lifecycleRegistry.currentState = Lifecycle.State.CREATED
        lifecycleRegistry.currentState = Lifecycle.State.STARTED
    }

    private fun isNetworkAvailable(): Boolean {
        return context.isNetworkConnected()
    }

    /**
     * The cached message for currentChatId comes first; otherwise pollMessage supplies any other
     * one, and an empty cache ends the call.
     */
    private fun sendPending() {
        val message = senderCache.removeMessage(currentChatId)
            ?: senderCache.pollMessage() ?: return

        // The message was removed from the cache above, so it is saved again here to avoid losing
        // it before the retry.
        if (!isNetworkAvailable() || sending) {
            senderCache.saveMessage(message)
            return waitForNetwork()
        }

        // handle receives the message, the writable event flow and this sender, and runs on the
        // main dispatcher inside the shared supervisor scope.
        launch(Dispatchers.Main) {
            try {
                sendMessageChain.handle(message, mutableEvents, this@MessagesSender)
            } catch (e: Exception) {
                logger.logError("HCMessagesSender", e)

                // A not-found failure marks the message failed and keeps it cached, without
                // emitting an error event.
                if (e.isNotFound()) {
                    message.failed = true

                    senderCache.saveMessage(message)
                } else {
                    // Authorization, file size or open, bad request, server and bot errors drop
                    // the message, while other errors, such as connection loss, put it back and
                    // retry; both cases emit MessageError.
                    if (!(e.isUnauthorizedOrForbidden() || e.isFileSizeOrOpenError() || e.isBadRequest()
                            || e.isServerError() || e.isBotCommunicationError())
                    ) {
                        senderCache.saveMessage(message)

                        retryPendingMessage()
                    }

                    mutableEvents.emit(SendEvent.MessageError(message.chatId, message.cid, e))

                    e.printStackTrace()
                }
            } finally {
                // Runs after success and failure alike, which is what carries the queue on to the
                // next cached message.
                retryPendingMessage()
            }
        }
    }

    private fun retryPendingMessage() {
        // Only a message cached under currentChatId is resent; saveAndSend stores it again and
        // sendPending removes it once more.
        senderCache.removeMessage(currentChatId)?.let {
            saveAndSend(it)
        }
    }

    private fun waitForNetwork() {
        // At most one network poll runs at a time; later calls return while it is still active.
        if (networkJob?.isActive == true) return

        networkJob = launch {
            // Checks connectivity every 200 ms and retries once it is back, then clears the job
            // reference so a later outage can start a new poll.
            startNetworkListener(delayMillis = 0, repeatMillis = 200) {
                retryPendingMessage()

                networkJob?.cancel()
                networkJob = null
            }
        }
    }

    //Accessible events
    fun events() = events

    //Internal message handle methods
    private fun saveAndSend(message: MessageOutModel) {
        // sendPending reads from the cache, not from this argument, so the message actually sent
        // depends on the cache order.
        senderCache.saveMessage(message)

        sendPending()
    }

    fun addPendingContent(uuid: String, text: String?, subject: String?, uri: SUri?) {
        // When both text and uri are given, the uri overwrites the text entry for the same uuid.
        if (text != null) pendingContents[uuid] = Pair(text, subject)
        if (uri != null) pendingContents[uuid] = uri
    }

    fun enqueue(message: MessageOutModel?) {
        if (message == null) return

        saveAndSend(message)
    }

    fun sendPendingContent(
        chatId: Int?,
        uuid: UUID,
        departmentId: String? = null,
        isOrganizationOnline: Boolean = false,
        customerId: Int? = null,
        senderId: Int? = null,
    ) {
        // An unknown uuid returns silently; the staged entry is left in the map after sending.
        val content: Any = pendingContents[uuid.toString()] ?: return

        if (content is Pair<*, *>) {
            // The broadcast and note flags are not forwarded, so staged text always uses their
            // defaults.
            sendText(chatId, content.first as String, content.second as String?, departmentId, isOrganizationOnline, customerId = customerId, senderId = senderId)
        }
        if (content is SUri) {
            sendUri(chatId, content)
        }
    }

    fun sendText(
        chatId: Int?,
        text: String?,
        subject: String? = null,
        departmentId: String? = null,
        isOrganizationOnline: Boolean = false,
        isBroadcastChat: Boolean = false,
        customerId: Int? = null,
        senderId: Int? = null,
        isNote: Boolean = false,
    ) {
        if (text != null) {
            // Timestamp для всех подуровней
            val time = System.currentTimeMillis()

            // Text is cut into 5000-character messages. For example, 12000 characters give parts
            // of 5000, 5000 and 2000, timed time, time+10 and time+20, which keeps their order.
            val messages = text.chunked(5000)
                .mapIndexed { index, it ->
                    createMessage(
                        chatId,
                        senderId = senderId,
                        departmentId = departmentId,
                        isOrganizationOnline = isOrganizationOnline,
                        customerId = customerId,
                        text = it,
                        time = time + (index * 10),
                        subject = subject,
                        broadcastChat = isBroadcastChat,
                        isNote = isNote,
                    )
                }

            messages.forEach {
                saveAndSend(it)
            }
        }
    }

    fun sendUri(
        chatId: Int?,
        uri: SUri?,
        senderId: Int? = null,
        isBroadcastChat: Boolean = false,
        customerId: Int? = null,
    ) {
        if (uri != null) {
            // A null uri sends nothing.
            createMessage(chatId, senderId = senderId, customerId = customerId, uri = uri, broadcastChat = isBroadcastChat)
                .also { saveAndSend(it) }
        }
    }

    fun sendBotAnswer(
        chatId: Int?,
        parameters: BotParameters? = null,
        item: AnswerVariant? = null,
        value: String? = null,
        textPlaceholder: String? = null,
        customerId: Int? = null,
    ) {
        // The message always carries a Bot content part. createMessage adds a bot answer only when
        // parameters exist together with an item or a value.
        createMessage(chatId, customerId = customerId, botParameters = parameters, botItem = item, botValue = value)
            .let {
                // The shown text falls back from textPlaceholder to the item value, then to value,
                // then to an empty string.
                it.contentParts = listOf(MessagePart.Bot(textPlaceholder ?: item?.value ?: value ?: ""))
                // The subject falls back from the item title to value, then to an empty string.
                it.emailSubject = item?.title ?: value ?: ""

                saveAndSend(it)
            }
    }

    private fun createMessage(
        chatId: Int?,
        messageId: Int? = null,
        senderId: Int? = null,
        departmentId: String? = null,
        isOrganizationOnline: Boolean = false,
        customerId: Int? = null,
        text: String? = null,
        time: Long = System.currentTimeMillis(),
        subject: String? = null,
        uri: SUri? = null,
        broadcastChat: Boolean = false,
        isNote: Boolean = false,
        article: KbOutModel? = null,
        botParameters: BotParameters? = null,
        //when this is bot button click
        botItem: AnswerVariant? = null,
        //when this is bot text input click
        botValue: String? = null,
    ): MessageOutModel {
        // A file attachment is built only when a uri is given, copying its extension, name, size
        // and resource type.
        val tempFile = uri?.let {
            val fileBuilder = MessageOutModel.File.Builder()
            fileBuilder.withExtension(it.extension)
            fileBuilder.withOriginalName(it.name)
            fileBuilder.withSize(it.size)
            fileBuilder.withUri(it)
            fileBuilder.withResourceType(it.resourceType)
            fileBuilder.build()
        }

        // Without parameters, or with neither item nor value, the answer is null. For example,
        // parameters with a clicked item build an answer whose option is that item's title.
        val tempBotAnswer =
            (botParameters?.takeIf { botItem != null || botValue != null })?.let {
                // An AI reply needs no query. An item click uses the option-selection
                // mutation, and typed input uses the data-collection mutation.
                val query = when {
                    it.isAi -> null
                    botItem != null -> "\n      \n      mutation(\$reply: WorkflowOptionSelectionReply!) {\n        optionSelectionReply(reply: \$reply){\n          state\n        }\n      }\n    "
                    else -> "\n      \n      mutation(\$reply: WorkflowDataCollectionReply!) {\n        dataCollectionReply(reply: \$reply){\n          state\n        }\n      }\n    "
                }

                val answerBuilder = MessageOutModel.BotAnswer.Builder()
                answerBuilder.withQuery(query)
                answerBuilder.withWorkflowId(it.workflowId)
                answerBuilder.withValue(botValue)
                answerBuilder.withOption(botItem?.title)
                // The reply id comes from the workflow's dataCollectionId for item clicks and
                // typed input alike.
                answerBuilder.withReplyId(it.dataCollectionId)
                answerBuilder.withAiAnswer(it.isAi)
                answerBuilder.build()
            }

        logger.logDebug("MESSAGE_SEND", "time: $time")

        val builder = MessageOutModel.Builder()
        builder.withMessageId(messageId)
        builder.withChatId(chatId)
        // A non-numeric department id becomes null. For example, "12" gives 12, while "sales"
        // gives null.
        builder.withDepartment(departmentId?.toIntOrNull(), isOrganizationOnline)
        builder.withText(text)
        builder.withTimeMilliseconds(time)
        builder.withFrom(sender)
        builder.withBroadcastChat(broadcastChat)
        builder.withFile(tempFile)
        builder.withBotAnswer(tempBotAnswer)
        builder.withPrivate(isNote)
        builder.withCustomerId(customerId)
        builder.withArticle(article)
        builder.withSubject(subject)
        //only if this agent message
        if (sender == "agent" && senderId != null) {
            builder.withAgentId(senderId)
        }
        return builder.build()
    }

    //Utils
    private suspend fun startNetworkListener(
        delayMillis: Long = 0,
        repeatMillis: Long = 0,
        action: () -> Unit
    ) = coroutineScope {
        delay(delayMillis)

        // A repeatMillis of zero or less runs the action once after the delay. Otherwise the loop
        // polls until the network is available, then returns the action's result.
        if (repeatMillis <= 0) action()
        else {
            while (true) {
                if (isNetworkAvailable()) {
                    return@coroutineScope action()
                } else {
                    delay(repeatMillis)
                }
            }
        }
    }

    fun clear() {
        // Setting the reference to null is what lets waitForNetwork start a new poll. The poll
        // itself stops through cancelChildren, because it is a child of supervisorJob.
        this.networkJob = null
        // Messages already in senderCache are not removed here.
        this.pendingContents.clear()

        supervisorJob.cancelChildren()
    }

    /**
     * These are the events sent on the flow returned by events(), in the order the send chain and
     * error handling emit them.
     */
    sealed class SendEvent {
        class TempMessageDataCreated(val chatId: Int, val message: MessageModel) : SendEvent() {
            override fun toString(): String {
                return "TempMessageDataCreated(chatId=$chatId, message=$message)"
            }
        }

        class ChatCreated(
            val chatId: Int,
            val chatData: NChatData
        ) : SendEvent() {
            override fun toString(): String {
                return "ChatCreated(chatId=$chatId, chatData=$chatData)"
            }
        }

        class MessagesSent(val chatId: Int, val message: MessageModel) : SendEvent() {
            override fun toString(): String {
                return "MessagesSent(chatId=$chatId, message=$message)"
            }
        }

        /**
         * messageCid identifies which temporary message failed, though toString leaves it out.
         */
        class MessageError(val chatId: Int, val messageCid: String, val exception: Exception) : SendEvent() {
            override fun toString(): String {
                return "MessageError(chatId=$chatId, exception=$exception)"
            }
        }
    }

    companion object
}
