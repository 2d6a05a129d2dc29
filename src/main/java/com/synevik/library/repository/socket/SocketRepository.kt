/*
 * Manages one socket.io connection for the library. initialize reads the domain, application id
 * and user id from storage, then builds the socket. On each connect or reconnect it registers the
 * user and subscribes to per-user and per-organization channels. Each channel is joined by
 * emitting "subscribe" with an event_id and attaching a SocketRepositorySubscribeListener, which
 * parses the payload with Gson and hands it to a handler. Handlers update the customer, settings
 * and in-memory stores and push a SocketEvent into the events flow, while statusFlow mirrors the
 * connection and subscription flags. disconnect clears the socket, the counter and the status, so
 * the next initialize starts from scratch.
 */
package com.synevik.library.repository.socket

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.synevik.library.di.basePackage
import com.synevik.library.di.restBaseUrl
import com.synevik.library.repository.models.remote.chats.chat_list_item.NChatData
import com.synevik.library.repository.models.remote.chats.chat_list_item.NCustomer
import com.synevik.library.repository.models.remote.messages.NMessage
import com.synevik.library.repository.models.socket.SocketTyping
import com.synevik.library.repository.models.socket.new_api.MessageSocketEdit
import com.synevik.library.repository.models.socket.new_api.MessagesSocketDeleted
import com.synevik.library.repository.models.socket.new_api.SChatChanged
import com.synevik.library.repository.models.socket.new_api.SSettings
import com.synevik.library.repository.models.socket.new_api.SUnreadChatsCount
import com.synevik.library.repository.models.socket.new_api.SUnreadMessagesCount
import com.synevik.library.repository.models.socket.new_api.application.SApplicationSettings
import com.synevik.library.repository.models.socket.new_api.onliner.SUserChanged
import com.synevik.library.repository.remote.helpers.ReadMessagesHandler
import com.synevik.library.repository.storage.in_memory.InMemoryRepository
import com.synevik.library.repository.storage.local.client.CustomerRepository
import com.synevik.library.repository.storage.local.domain.DomainRepository
import com.synevik.library.repository.storage.local.settings.SettingsRepository
import com.synevik.library.repository.storage.local.token.SecureRepository
import com.synevik.library.ui.models.socket.HcSocketStatus
import com.synevik.library.utils.constants.isValid
import com.synevik.library.utils.logger.HcLogger
import io.socket.client.IO
import io.socket.client.Socket
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Implements CoroutineScope so emitEvent and the handlers can launch suspending emissions from
 * inside plain socket callbacks. It is also the listener that ReadMessagesHandler reports
 * collected read ids to.
 */
internal class SocketRepository(
    internal val gson: Gson,
    private val customerRepository: CustomerRepository,
    private val memoryRepository: InMemoryRepository,
    private val settingsRepository: SettingsRepository,
    private val secureRepository: SecureRepository,
    private val domainRepository: DomainRepository,
    internal val logger: HcLogger
) : ReadMessagesHandler.Listener, CoroutineScope {

    /**
     * Everything consumers receive from events. Most subclasses wrap one parsed socket payload.
     * MessagesRead comes from ReadMessagesHandler instead. ChatDeleted can also come from
     * handleChatCommand. Idle carries nothing and is never emitted by this class.
     */
    sealed class SocketEvent {
        class TypingMessage(val typingItem: NCustomer) : SocketEvent()
        class MessageChanged(val changed: MessageSocketEdit) : SocketEvent()
        class MessageDeleted(val deleted: MessagesSocketDeleted) : SocketEvent()
        class ChatChanged(val changed: SChatChanged) : SocketEvent()
        class ChatDeleted(val deleted: NChatData) : SocketEvent()
        class ChatsUnreadChanged(val data: SUnreadChatsCount) : SocketEvent()
        class ChatMessagesUnreadChanged(val data: SUnreadMessagesCount) :
            SocketEvent()

        class GotNewChat(val new: NChatData) : SocketEvent()
        class NewMessage(val message: NMessage) : SocketEvent()
        class CustomerChanged(val userChangedData: SUserChanged) : SocketEvent()
        class AgentOnline(val userChangedData: SUserChanged) : SocketEvent()
        class SettingsChanged(val message: SApplicationSettings) : SocketEvent()
        class TeamOnline(val settings: SSettings) : SocketEvent()
        class TeamEnabled(val settings: SSettings) : SocketEvent()
        class MessagesRead(val chatId: Int, val messagesIds: List<*>) : SocketEvent()

        data object Idle : SocketEvent()
    }

    companion object {
        /**
         * Internal so SocketRepositorySubscribeListener logs under the same tag.
         */
        internal const val TAG = "HCSocketRepository"
    }

    /**
     * Set from DomainRepository on every full initialize. It is embedded in every channel name
     * and, for one URL form, in the socket host.
     */
    private var domain: String? = null
    /**
     * Re-read from SecureRepository on every emitOnline. logSocketStatus only reports whether it
     * is blank, never its value.
     */
    private var secret: String? = null

    private var socket: Socket? = null
    /**
     * Incremented by every initialize call, including calls that skip setup, and published as
     * connectionsCount. Only disconnect resets it to 0.
     */
    private var initCount = 0

    /**
     * Written together with the status flow, but the is...Subscribed checks read mutableStatus,
     * not these fields.
     */
    private var userEventsSubscribed = false
    private var organizationEventsSubscribed = false

    /**
     * -1 means no value was read. initialize falls back to it when storage returns null.
     */
    private var applicationId: Int = -1
    private var userId: Int = -1

    /**
     * Holds the connection and subscription flags. isInitialized reads them from here, so
     * resetting this value makes the next initialize run full setup.
     */
    private val mutableStatus = MutableStateFlow(HcSocketStatus())
    val statusFlow = mutableStatus.asStateFlow()

    /**
     * Created with no replay and no buffer. emit suspends until every current collector has taken
     * the value, and an event emitted while nobody collects is lost.
     */
    private val mutableEvents = MutableSharedFlow<SocketEvent>()
    val events = mutableEvents.asSharedFlow()

    /**
     * Receives read edits from the message changed channel and calls back onMessagesRead.
     */
    private var readMessagesHandler = ReadMessagesHandler(listener = this)

    // A new supervisor job is created on every access
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.IO + SupervisorJob()

    /**
     * Can be called repeatedly. Full setup runs only when a subscription flag is false, the socket
     * is not connected, or force is true; otherwise it only bumps the counter and logs. Example: a
     * second call on a connected socket whose user and organization flags are both true skips
     * setup and publishes connectionsCount 2.
     */
    fun initialize(force: Boolean = false) {
        // Pre-increment, so the first call publishes 1.
        val count = ++initCount
        // Published before the check, so isConnected reflects the socket as it is before any
        // rebuild.
        mutableStatus.update {
            it.copy(
                isConnected = isSocketConnected(socket),
                connectionsCount = count
            )
        }

        if (!isInitialized() || !isSocketConnected(socket) || force) {
            // Re-read on each full setup so a changed domain or user takes effect. These fields
            // feed the URL, registration and every channel name, so they must be set before
            // initMessagingSocket runs.
            domain = domainRepository.get()
            applicationId = secureRepository.getRegistrationData()?.getId() ?: -1
            userId = customerRepository.userId ?: -1


            // Returns before touching the socket, so an existing socket and its listeners are left
            // as they were.
            if (!applicationId.isValid()) {
                logger.logError(
                    TAG,
                    "Initializing: applicationId is invalid. applicationId: $applicationId"
                )

                return
            }

            initMessagingSocket()

            logger.logDebug(TAG, "Initializing...")
            logSocketStatus()
        } else {
            logger.logDebug(
                TAG,
                "Initializing: skip init. Initializations count: $initCount"
            )

            logSocketStatus()
        }
    }

    /**
     * A connected socket is reused, and only the subscriptions are re-run. Otherwise the old
     * socket is torn down and a new one is built. Its connect and reconnect handlers run
     * initSubscriptions, because every subscribe helper returns early while the socket is not
     * connected.
     */
    private fun initMessagingSocket() {
        // Local copy so the field is assigned once at the end: the new socket, or null when
        // creation throws.
        var socket: Socket? = this.socket

        if (isSocketConnected(socket)) {
            logger.logDebug(TAG, "initMessagingSocket: socket is already connected")
            initSubscriptions()

            return
        }

        try {
            // off() strips all listeners from the old socket first, so its connect handler cannot
            // re-run initSubscriptions after it is replaced.
            socket?.off()
            socket?.disconnect()
            socket = IO.socket(
                if ("_dps_" in restBaseUrl) "https://$domain.synevik.$basePackage" else restBaseUrl,
                createSocketOptions()
            )

            // Registration and subscriptions happen here, not right after connect(), because the
            // connection opens asynchronously.
            socket.on(Socket.EVENT_CONNECT) {
                logger.logDebug(TAG, "socket connected")
                initSubscriptions()
                logSocketStatus()
            }

            // On a "reconnect" event arriving on this socket, registration and all channel
            // subscriptions are sent again.
            socket.on("reconnect") {
                logger.logDebug(TAG, "socket reconnected")
                initSubscriptions()
                logSocketStatus()
            }

            // Connect errors are only logged. Reconnection is enabled in createSocketOptions, and
            // nothing here changes the status flow.
            socket.on(Socket.EVENT_CONNECT_ERROR) {
                logger.logWarn(
                    TAG,
                    "socket connect error ${it.joinToString()}"
                )
            }

            // The status flow is not touched here, so the subscription flags stay true after a
            // drop. initialize still rebuilds, because it also checks the live connection.
            socket.on(Socket.EVENT_DISCONNECT) {
                logger.logDebug(TAG, "socket disconnected")
            }

            socket.connect()
        } catch (e: Exception) {
            e.printStackTrace()
            logger.logDebug(TAG, "error", e)
            socket = null
        }

        this.socket = socket
    }

    /**
     * Drops the socket and resets the counter and status to defaults, so isInitialized becomes
     * false and the next initialize does full setup. domain, the ids and secret keep their values
     * until that setup re-reads them.
     */
    fun disconnect() {
        logger.logDebug(TAG, "Disconnected from events")
        logger.logDebug(TAG, "---------------------------------")

        socket?.disconnect()
        socket = null
        initCount = 0
        // A fresh default HcSocketStatus, the same value the flow started with.
        mutableStatus.value = HcSocketStatus()
        logSocketStatus()
    }

    /**
     * Keeps the field and the status flow in step, and refreshes isConnected at the same moment.
     */
    private fun setUserEventsSubscribed(value: Boolean) {
        userEventsSubscribed = value
        mutableStatus.update {
            it.copy(
                isConnected = isSocketConnected(socket),
                isUserEventsSubscribed = value
            )
        }
    }

    private fun setOrganizationEventsSubscribed(value: Boolean) {
        organizationEventsSubscribed = value
        mutableStatus.update {
            it.copy(
                isConnected = isSocketConnected(socket),
                isOrganizationEventsSubscribed = value
            )
        }
    }

    /**
     * Read from the status flow, so the reset in disconnect clears it as well.
     */
    private fun isUserEventsSubscribed() = mutableStatus.value.isUserEventsSubscribed

    private fun isOrganizationEventsSubscribed() =
        mutableStatus.value.isOrganizationEventsSubscribed

    /**
     * True only when both subscription groups finished. initialize treats false as a reason to
     * rebuild.
     */
    private fun isInitialized(): Boolean {
        return isUserEventsSubscribed() && isOrganizationEventsSubscribed()
    }

    private fun logConnectionState() {
        logger.logDebug(
            TAG, "- isConnected: ${isSocketConnected(socket)}" +
                    "\n" + "- isInitialized: ${isInitialized()}" +
                    "\n" + "- isUserEventsSubscribed: ${isUserEventsSubscribed()}" +
                    "\n" + "- isOrganizationEventsSubscribed: ${isOrganizationEventsSubscribed()}" +
                    "\n"
        )
    }

    /**
     * Does nothing unless connected. The channel is keyed by domain and chat, e.g. domain demo and
     * chat 7 give typingInsight[demo][7]. An existing listener is removed first, so repeated calls
     * leave one handler. The listener requires a "user" key in the payload.
     */
    fun subscribeForTypingEvents(chatId: Int) {
        if (!isSocketConnected(socket)) {
            return
        }

        logger.logDebug(TAG, "subscribeForTypingEvents: $chatId")

        socket?.let {
            val typingEvent = "typingInsight[$domain][$chatId]"

            if (it.hasListeners(typingEvent)) {
                it.off(typingEvent)
            }

            it.emit("subscribe", createEventJson(typingEvent))

            it.on(typingEvent, SocketRepositorySubscribeListener(
                this, typingEvent, object : TypeToken<SocketTyping>() {}.type, "user"
            ) { data ->
                val typingResult = (data as SocketTyping)
                // Drops payloads without a user, as well as the current user's own typing, so only
                // other participants' typing reaches consumers.
                if (typingResult.user != null && typingResult.user.id != userId) {
                    emitEvent(SocketEvent.TypingMessage(typingResult.user))
                }
            })

            logger.logDebug(TAG, "subscribed: $typingEvent")
        }

        logConnectionState()
    }

    /**
     * Only local listeners for the chat channel are removed; nothing is sent to the server.
     */
    fun unsubscribeFromTypingEvents(chatId: Int) {
        if (!isSocketConnected(socket)) {
            return
        }

        logger.logDebug(TAG, "unsubscribeFromTypingEvents: $chatId")

        socket?.also {
            val typingEvent = "typingInsight[$domain][$chatId]"

            removeSocketListeners(it, typingEvent)
        }
    }

    /**
     * Registration goes first, then the two subscription groups. Each step checks the connection
     * itself. This runs on connect, on reconnect and for an already connected socket.
     */
    private fun initSubscriptions() {
        emitOnline()
        subscribeOnUserRequiredEvents()
        subscribeForOrganizationEvents()
    }

    /**
     * Every channel follows the same three steps: drop existing listeners for that name, emit
     * "subscribe" with its event_id, and attach a typed listener. Because of this, re-running
     * after a reconnect keeps exactly one handler per channel. Names are keyed by domain and
     * userId, e.g. message[demo][42].added.
     */
    private fun subscribeOnUserRequiredEvents() {
        if (!userId.isValid()) {
            logger.logWarn(TAG, "subscribeOnMessageEvents: userId is invalid.\nuserId: $userId")
            return
        }

        if (!isSocketConnected(socket)) {
            logger.logWarn(TAG, "subscribeOnMessageEvents: socket is not connected")
            return
        }

        socket?.also {
            // Customer changes go through onCustomerChanged, which also updates the stored blocked
            // state.
            val customerEvent = "customer[$domain][$userId].changed"

            if (it.hasListeners(customerEvent)) {
                it.off(customerEvent)
            }

            it.emit("subscribe", createEventJson(customerEvent))
            it.on(customerEvent, SocketRepositorySubscribeListener(
                this, customerEvent, object : TypeToken<SUserChanged>() {}.type
            ) { data ->
                val customerChanged = (data as SUserChanged)
                onCustomerChanged(customerChanged)
            })

            logger.logDebug(TAG, "subscribed: $customerEvent")

            // Filtered in onUnreadMessagesCount against the stored last chat.
            val unreadMessagesEvent = "chat[$domain][$userId].unreadMessagesCount"

            if (it.hasListeners(unreadMessagesEvent)) {
                it.off(unreadMessagesEvent)
            }

            it.emit("subscribe", createEventJson(unreadMessagesEvent))
            it.on(unreadMessagesEvent, SocketRepositorySubscribeListener(
                this, unreadMessagesEvent, object : TypeToken<SUnreadMessagesCount>() {}.type
            ) { data ->
                val unreadMessagesCountResult = (data as SUnreadMessagesCount)
                onUnreadMessagesCount(unreadMessagesCountResult)
            })

            logger.logDebug(TAG, "subscribed: $unreadMessagesEvent")

            // Feeds onUnreadChatsCount, which only reacts to a count of zero.
            val navCountersEvent = "navCounters[$domain][$userId].changed"

            if (it.hasListeners(navCountersEvent)) {
                it.off(navCountersEvent)
            }

            it.emit("subscribe", createEventJson(navCountersEvent))
            it.on(navCountersEvent, SocketRepositorySubscribeListener(
                this, navCountersEvent, object : TypeToken<SUnreadChatsCount>() {}.type
            ) { data ->
                val unreadChatsCountResult = (data as SUnreadChatsCount)
                onUnreadChatsCount(unreadChatsCountResult)
            })

            logger.logDebug(TAG, "subscribed: $navCountersEvent")

            // Both this channel and the broadcast message channel produce NewMessage, so consumers
            // receive the two sources alike.
            val messageAddedEvent = "message[$domain][$userId].added"

            if (it.hasListeners(messageAddedEvent)) {
                it.off(messageAddedEvent)
            }

            it.emit("subscribe", createEventJson(messageAddedEvent))
            it.on(messageAddedEvent, SocketRepositorySubscribeListener(
                this, messageAddedEvent, object : TypeToken<NMessage>() {}.type
            ) { data ->
                val message = (data as NMessage)
                emitEvent(SocketEvent.NewMessage(message))
            })

            logger.logDebug(TAG, "subscribed: $messageAddedEvent")

            val messageChangedEvent = "message[$domain][$userId].changed"

            if (it.hasListeners(messageChangedEvent)) {
                it.off(messageChangedEvent)
            }

            it.emit("subscribe", createEventJson(messageChangedEvent))
            it.on(messageChangedEvent, SocketRepositorySubscribeListener(
                this, messageChangedEvent, object : TypeToken<MessageSocketEdit>() {}.type
            ) { data ->
                val messageEdit = (data as MessageSocketEdit)
                // An edit that marks a message read is not emitted as MessageChanged. It goes to
                // readMessagesHandler, which reports it back through onMessagesRead as
                // MessagesRead. All other edits pass straight through.
                if (messageEdit.isRead) {
                    readMessagesHandler.addReadMessage(messageEdit.chat, messageEdit.id)
                } else {
                    emitEvent(SocketEvent.MessageChanged(messageEdit))
                }
            })

            logger.logDebug(TAG, "subscribed: $messageChangedEvent")

            val messageDeletedEvent = "message[$domain][$userId].deleted"

            if (it.hasListeners(messageDeletedEvent)) {
                it.off(messageDeletedEvent)
            }

            it.emit("subscribe", createEventJson(messageDeletedEvent))
            it.on(messageDeletedEvent, SocketRepositorySubscribeListener(
                this, messageDeletedEvent, object : TypeToken<MessagesSocketDeleted>() {}.type
            ) { data ->
                val messagesDeleted = (data as MessagesSocketDeleted)
                emitEvent(SocketEvent.MessageDeleted(messagesDeleted))
            })

            logger.logDebug(TAG, "subscribed: $messageDeletedEvent")

            // Both this channel and broadcastChat added produce GotNewChat.
            val chatAddedEvent = "chat[$domain][$userId].added"

            if (it.hasListeners(chatAddedEvent)) {
                it.off(chatAddedEvent)
            }

            it.emit("subscribe", createEventJson(chatAddedEvent))
            it.on(chatAddedEvent, SocketRepositorySubscribeListener(
                this, chatAddedEvent, object : TypeToken<NChatData>() {}.type
            ) { data ->
                val chatData = (data as NChatData)
                emitEvent(SocketEvent.GotNewChat(chatData))
            })

            logger.logDebug(TAG, "subscribed: $chatAddedEvent")

            // Both this channel and broadcastChat changed produce ChatChanged.
            val chatChangedEvent = "chat[$domain][$userId].changed"

            if (it.hasListeners(chatChangedEvent)) {
                it.off(chatChangedEvent)
            }

            it.emit("subscribe", createEventJson(chatChangedEvent))
            it.on(chatChangedEvent, SocketRepositorySubscribeListener(
                this, chatChangedEvent, object : TypeToken<SChatChanged>() {}.type
            ) { data ->
                val chatChanged = (data as SChatChanged)
                emitEvent(SocketEvent.ChatChanged(chatChanged))
            })

            logger.logDebug(TAG, "subscribed: $chatChangedEvent")

            val chatDeletedEvent = "chat[$domain][$userId].deleted"

            if (it.hasListeners(chatDeletedEvent)) {
                it.off(chatDeletedEvent)
            }

            it.emit("subscribe", createEventJson(chatDeletedEvent))
            it.on(chatDeletedEvent, SocketRepositorySubscribeListener(
                this, chatDeletedEvent, object : TypeToken<NChatData>() {}.type
            ) { data ->
                val chatData = (data as NChatData)
                emitEvent(SocketEvent.ChatDeleted(chatData))
            })

            logger.logDebug(TAG, "subscribed: $chatDeletedEvent")

            val broadcastMessageAddedEvent = "broadcastMessage[$domain][$userId].added"

            if (it.hasListeners(broadcastMessageAddedEvent)) {
                it.off(broadcastMessageAddedEvent)
            }

            it.emit("subscribe", createEventJson(broadcastMessageAddedEvent))
            it.on(
                broadcastMessageAddedEvent, SocketRepositorySubscribeListener(
                    this, broadcastMessageAddedEvent, object : TypeToken<NMessage>() {}.type
                ) { data ->
                    val message = (data as NMessage)
                    emitEvent(SocketEvent.NewMessage(message))
                }
            )

            logger.logDebug(TAG, "subscribed: $broadcastMessageAddedEvent")

            val broadcastChatChangedEvent = "broadcastChat[$domain][$userId].changed"

            if (it.hasListeners(broadcastChatChangedEvent)) {
                it.off(broadcastChatChangedEvent)
            }

            it.emit("subscribe", createEventJson(broadcastChatChangedEvent))
            it.on(broadcastChatChangedEvent, SocketRepositorySubscribeListener(
                this, broadcastChatChangedEvent, object : TypeToken<SChatChanged>() {}.type
            ) { data ->
                val chatChanged = (data as SChatChanged)

                emitEvent(SocketEvent.ChatChanged(chatChanged))
            })

            logger.logDebug(TAG, "subscribed: $broadcastChatChangedEvent")

            val broadcastChatAddedEvent = "broadcastChat[$domain][$userId].added"

            if (it.hasListeners(broadcastChatAddedEvent)) {
                it.off(broadcastChatAddedEvent)
            }

            it.emit("subscribe", createEventJson(broadcastChatAddedEvent))
            it.on(broadcastChatAddedEvent, SocketRepositorySubscribeListener(
                this, broadcastChatAddedEvent, object : TypeToken<NChatData>() {}.type
            ) { data ->
                val chatData = (data as NChatData)

                emitEvent(SocketEvent.GotNewChat(chatData))
            })

            logger.logDebug(TAG, "subscribed: $broadcastChatAddedEvent")

            val broadcastChatDeletedEvent = "broadcastChat[$domain][$userId].deleted"

            if (it.hasListeners(broadcastChatDeletedEvent)) {
                it.off(broadcastChatDeletedEvent)
            }

            it.emit("subscribe", createEventJson(broadcastChatDeletedEvent))
            it.on(broadcastChatDeletedEvent, SocketRepositorySubscribeListener(
                this, broadcastChatDeletedEvent, object : TypeToken<Any>() {}.type
            ) { })

            logger.logDebug(TAG, "subscribed: $broadcastChatDeletedEvent")
        }

        // Set only after every channel is attached, which also publishes the flag in the status
        // flow.
        setUserEventsSubscribed(true)
    }

    /**
     * Requires a valid applicationId and a non-blank domain. Names are keyed by domain only,
     * except the application channel, which adds the platform and id, e.g.
     * application[demo][android][5].changed.
     */
    private fun subscribeForOrganizationEvents() {
        if (!applicationId.isValid() || domain.isNullOrBlank()) {
            logger.logWarn(
                TAG,
                "subscribeForOrganizationEvents: applicationId or domain is invalid.\napplicationId: $applicationId, domain: $domain"
            )

            return
        }

        if (!isSocketConnected(socket)) {
            logger.logWarn(TAG, "subscribeForOrganizationEvents: socket is not connected")
            return
        }

        socket?.also {
            val chatEnabledEvent = "organization[$domain].chat_enabled.changed"

            if (it.hasListeners(chatEnabledEvent)) {
                it.off(chatEnabledEvent)
            }

            it.emit("subscribe", createEventJson(chatEnabledEvent))
            it.on(chatEnabledEvent, SocketRepositorySubscribeListener(
                this, chatEnabledEvent, object : TypeToken<SSettings>() {}.type
            ) { data ->
                val sSettings = (data as SSettings)
                launch {
                    emitEvent(SocketEvent.TeamEnabled(sSettings))
                }
            })

            logger.logDebug(TAG, "subscribed: $chatEnabledEvent")

            val teamOnlineEvent = "organization[$domain].team_online.changed"

            if (it.hasListeners(teamOnlineEvent)) {
                it.off(teamOnlineEvent)
            }

            it.emit("subscribe", createEventJson(teamOnlineEvent))
            it.on(teamOnlineEvent, SocketRepositorySubscribeListener(
                this, teamOnlineEvent, object : TypeToken<SSettings>() {}.type
            ) { data ->
                val sSettings = (data as SSettings)
                // onTeamOnline stores the organization's online flag in memory before emitting
                // TeamOnline.
                onTeamOnline(sSettings)
            })

            logger.logDebug(TAG, "subscribed: $teamOnlineEvent")

            val applicationEvent = "application[$domain][android][$applicationId].changed"

            if (it.hasListeners(applicationEvent)) {
                it.off(applicationEvent)
            }

            it.emit("subscribe", createEventJson(applicationEvent))
            it.on(applicationEvent, SocketRepositorySubscribeListener(
                this, applicationEvent, object : TypeToken<SApplicationSettings>() {}.type
            ) { data ->
                val sSettings = (data as SApplicationSettings)
                // onSettingsChanged emits SettingsChanged first, then writes the values into the
                // settings and memory stores.
                onSettingsChanged(sSettings)
            })

            logger.logDebug(TAG, "subscribed: $applicationEvent")

            val agentEvent = "agent[$domain].changed"

            if (it.hasListeners(agentEvent)) {
                it.off(agentEvent)
            }

            it.emit("subscribe", createEventJson(agentEvent))
            it.on(agentEvent, SocketRepositorySubscribeListener(
                this, agentEvent, object : TypeToken<SUserChanged>() {}.type
            ) { data ->
                val user = (data as SUserChanged)
                // onAgentOnline records the agent's online state in the in-memory store, then
                // emits AgentOnline.
                onAgentOnline(user)
            })

            logger.logDebug(TAG, "subscribed: $agentEvent")
        }

        // Set only after all four organization channels are attached.
        setOrganizationEventsSubscribed(true)
    }

    /**
     * Called by ReadMessagesHandler with the read ids of one chat, which are wrapped as
     * MessagesRead.
     */
    override fun onMessagesRead(chatId: Int, ids: List<Int>) {
        emitEvent(SocketEvent.MessagesRead(chatId, ids))
    }

    /**
     * Sends two "message" emits in order: the full typing payload on the chat's channel, then a
     * domain-wide changed notice naming the chat. The userId parameter is the caller's value and
     * shadows the field.
     */
    fun sendTypingInsight(
        chatId: Int,
        userName: String?,
        userId: Int,
        userAvatar: String?,
        messageText: String?
    ) {
        emitTypingInsight(chatId, userId, userName, userAvatar, messageText)
        emitTypingChanged(chatId)
    }

    /**
     * Only "removeChat" is handled. It emits ChatDeleted with an NChatData built from the id
     * alone. Any other command string is ignored.
     */
    fun handleChatCommand(event: String, chatId: Int) {
        when (event) {
            "removeChat" -> {
                val data = NChatData(chatId)

                emitEvent(SocketEvent.ChatDeleted(data))
            }
        }
    }

    private fun emitTypingInsight(
        chatId: Int,
        userId: Int,
        userName: String?,
        userAvatar: String?,
        messageText: String?
    ) {
        // Example: domain demo and chat 7 give event_id typingInsight[demo][7], with event_data
        // holding the user map and messageText.
        val eventId = "typingInsight[$domain][$chatId]"
        val userMap = mapOf(
            "type" to "customer",
            "id" to userId,
            "name" to userName,
            "avatar" to userAvatar
        )
        val eventMap = mapOf(
            "event_id" to eventId,
            "event_data" to mapOf(
                "user" to userMap,
                "messageText" to messageText
            )
        )

        // Sent as "message", not "subscribe", so it publishes on the channel rather than joining
        // it.
        socket?.emit("message", JSONObject(eventMap))

        logger.logDebug("HCSocketRepository", "you are typing: $eventMap")
    }

    private fun emitTypingChanged(chatId: Int) {
        // Not keyed by chat, e.g. typingInsight[demo].changed. The chat id travels in event_data
        // instead.
        val eventId = "typingInsight[$domain].changed"

        val eventMap = mapOf(
            "event_id" to eventId,
            "event_data" to mapOf(
                "chat" to chatId
            )
        )

        socket?.emit("message", JSONObject(eventMap))
    }

    /**
     * Builds {"event_id": value}, the body sent with every "subscribe" emit.
     */
    private fun createEventJson(value: String): JSONObject {
        val map = hashMapOf<String, String>("event_id" to value)
        return JSONObject(map)
    }

    /**
     * A null socket counts as disconnected, so callers can pass the nullable field directly.
     */
    private fun isSocketConnected(socket: Socket?): Boolean {
        return socket != null && socket.connected()
    }

    /**
     * WebSocket transport only, with no polling fallback, on a custom path, and with automatic
     * reconnection turned on.
     */
    private fun createSocketOptions(): IO.Options {
        return IO.Options().apply {
            reconnection = true
            path = "/service-socket.io"
            transports = arrayOf("websocket")
        }
    }

    /**
     * Removes each listener one by one and then all remaining ones for the event, so typing
     * listeners added by repeated subscribes are gone.
     */
    private fun removeSocketListeners(socket: Socket, event: String) {
        if (socket.hasListeners(event)) {
            for (listener in socket.listeners(event)) {
                socket.off(event, listener)
            }
        }

        socket.off(event)
    }

    /**
     * Nothing changes, including the memory flag, when no user is stored. The stored object is
     * modified and then assigned back so the repository writes the change, and the in-memory flag
     * mirrors the same value.
     */
    private fun setUserBlocked(isBlocked: Boolean) {
        customerRepository.user?.let { localUser ->
            localUser
                .apply {
                    blocked = isBlocked
                }
                .also {
                    customerRepository.user = it

                    memoryRepository.isCustomerBlocked = isBlocked
                }
        }
    }

    /**
     * Registers the connection with organization, id, secret and type "users". The token is
     * re-read each time, so a refreshed token is used on reconnect. A blank secret is logged, but
     * register is still sent.
     */
    private fun emitOnline() {
        if (!isSocketConnected(socket)) {
            return
        }
        secret = secureRepository.getToken()?.token

        if (secret.isNullOrBlank()) {
            logger.logError(
                TAG,
                "Initializing: secret is invalid."
            )
        }

        val map = HashMap<String, Any?>()
        map["organization"] = domain
        map["id"] = userId
        map["secret"] = secret
        map["type"] = "users"

        socket?.emit("register", JSONObject(map as Map<*, *>))

        logger.logDebug(TAG, "emitOnline")
    }

    /**
     * Each event is launched in its own coroutine on Dispatchers.IO with a fresh SupervisorJob. A
     * socket callback therefore never waits on slow collectors, but the delivery order between
     * events is not guaranteed.
     */
    private fun emitEvent(event: SocketEvent) {
        launch {
            logger.logWarn(TAG, "emitEvent: ${event::class.java.simpleName}")
            mutableEvents.emit(event)
        }
    }

    /**
     * The event is emitted in a separate coroutine before the blocked flag is applied. Collectors
     * may therefore see CustomerChanged before the stored user reflects it. The flag is touched
     * only when the payload carries it.
     */
    private fun onCustomerChanged(changed: SUserChanged) {
        launch {
            emitEvent(SocketEvent.CustomerChanged(changed))

            if (changed.hasBlocked()) {
                setUserBlocked(isBlocked = changed.isBlocked())
            }
        }
    }

    private fun onAgentOnline(message: SUserChanged) {
        memoryRepository.setUserOnline(message.getId(), message.isOnline())
        emitEvent(SocketEvent.AgentOnline(message))
    }

    private fun onTeamOnline(message: SSettings) {
        with(message) {
            memoryRepository.isOrganizationOnline = isEnabled
        }

        emitEvent(SocketEvent.TeamOnline(message))
    }

    private fun onUnreadMessagesCount(message: SUnreadMessagesCount) {
        // Example: with stored last chat 12, an update for chat 12 produces nothing, while an
        // update for chat 15 emits.
        val lastChatId = customerRepository.lastChatId
        val chatId = message.chatId

        // Updates for the chat stored as the last chat are ignored. Any other chat, or no stored
        // last chat, emits.
        if (lastChatId == null || lastChatId != chatId) {
            emitEvent(SocketEvent.ChatMessagesUnreadChanged(message))
        }
    }

    private fun onUnreadChatsCount(message: SUnreadChatsCount) {
        // Only a drop to zero unread chats is acted on: the event is emitted. Non-zero counts are
        // ignored here.
        if (message.unreadChatsCount == 0) {
            emitEvent(SocketEvent.ChatsUnreadChanged(message))
        }
    }

    private fun onSettingsChanged(message: SApplicationSettings) {
        emitEvent(SocketEvent.SettingsChanged(message))
        applyApplicationSettings(message)
    }

    /**
     * The chat creation threshold start is cleared on every settings change. Each other value is
     * written only when present, so an absent field keeps its previous stored value.
     */
    private fun applyApplicationSettings(settings: SApplicationSettings) {
        with(settings) {
            settingsRepository.setChatsCreationThresholdTimeStart(null)

            if (title() != null) {
                memoryRepository.teamName = title()!!
            }

            if (allowFileAttachment() != null) {
                settingsRepository.setAttachments(allowFileAttachment()!!)
            }

            if (brandingDisabled() != null) {
                // Inverted: brandingDisabled true stores branding false, and endChatDisabled true
                // stores isEndChatEnabled false below.
                settingsRepository.setBranding(!brandingDisabled()!!)
            }

            if (waitingMessage() != null) {
                memoryRepository.isWaitingMessageEnabled = waitingMessage()!!
            }

            if (endChatDisabled() != null) {
                memoryRepository.isEndChatEnabled = !endChatDisabled()!!
            }
        }
    }

    /**
     * Prints the ids and domain, but only "good" or "bad" for the secret, followed by the
     * connection and subscription flags.
     */
    private fun logSocketStatus() {
        logger.logDebug(TAG, "-------- Socket status ---------")

        logger.logDebug(
            TAG,
            "userId: $userId\n" +
                    "domain: $domain\n" +
                    "applicationId: $applicationId\n" +
                    "secret: ${if (secret.isNullOrBlank()) "bad" else "good"}\n"
        )

        logger.logDebug(
            TAG,
            "---------------------------------"
        )

        logger.logDebug(
            TAG,
            "- isConnected: ${isSocketConnected(socket)}\n" +
                    "- init count: $initCount\n" +
                    "- isInitialized: ${isInitialized()}\n" +
                    "- isUserEventsSubscribed: ${isUserEventsSubscribed()}\n" +
                    "- isOrganizationEventsSubscribed: ${isOrganizationEventsSubscribed()}" +
                    "\n"
        )

        logger.logDebug(
            TAG,
            "---------------------------------"
        )
    }
}
