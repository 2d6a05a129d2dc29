/*
 * Runs one chat screen, holding the open chat's id, its data, the screen state, the other side's
 * typing and online state and one-off action events as coroutine flows that the screen collects.
 * onStart opens the socket for an existing chat and starts collectors for chat-id changes, sender
 * events and socket events, and onStop cancels them, so the two must alternate. setChatId either
 * opens an existing chat, loading its info and first page, or moves a new chat through the
 * pre-chat and department states. Socket and sender callbacks change state only when their chat id
 * matches the chat on screen. A message sent before the customer exists is held under a random cid
 * and sent once createUserAndSendMessage has saved the user.
 */
package com.synevik.library.ui.screens.chat.chat

import com.gapps.library.api.VideoService
import com.gapps.library.api.models.video.VideoPreviewModel
import com.synevik.library.base.BaseViewModel
import com.synevik.library.core.models.user.HCUser
import com.synevik.library.core.options.chat.HcChatViewType
import com.synevik.library.repository.models.mappers.MessageMappers
import com.synevik.library.repository.models.mappers.chat.NChatDataToChatInfoMapper
import com.synevik.library.repository.models.mappers.user_model.NCustomerToHcUserModelMapper
import com.synevik.library.repository.models.remote.chats.chat_list_item.NChatData
import com.synevik.library.repository.models.remote.chats.chat_list_item.NCustomer
import com.synevik.library.repository.models.remote.messages.NMessage
import com.synevik.library.repository.models.socket.new_api.MessageSocketEdit
import com.synevik.library.repository.models.socket.new_api.MessagesSocketDeleted
import com.synevik.library.repository.models.socket.new_api.SChatChanged
import com.synevik.library.repository.models.socket.new_api.SSettings
import com.synevik.library.repository.models.socket.new_api.onliner.SUserChanged
import com.synevik.library.repository.remote.messages.MessagesSender
import com.synevik.library.repository.remote.messages.model.KbOutModel
import com.synevik.library.repository.use_cases.HcCustomerInitializedUseCase
import com.synevik.library.repository.use_cases.HcEmitInnerSocketEventUseCase
import com.synevik.library.repository.use_cases.HcEmitTypingEventsUseCase
import com.synevik.library.repository.use_cases.HcEndChatUseCase
import com.synevik.library.repository.use_cases.HcGetAdvancedSettingsUseCase
import com.synevik.library.repository.use_cases.HcGetAgentUseCase
import com.synevik.library.repository.use_cases.HcGetArticlePreviewUseCase
import com.synevik.library.repository.use_cases.HcGetSdkConfigUseCase
import com.synevik.library.repository.use_cases.HcGetUserModelUseCase
import com.synevik.library.repository.use_cases.HcInitSocketRepositoryUseCase
import com.synevik.library.repository.use_cases.HcLoadChatUseCase
import com.synevik.library.repository.use_cases.HcMessagesPageUseCase
import com.synevik.library.repository.use_cases.HcObserveAgentsUseCase
import com.synevik.library.repository.use_cases.HcObserveChatsStateCounterUseCase
import com.synevik.library.repository.use_cases.HcObserveDraftMessageUseCase
import com.synevik.library.repository.use_cases.HcObserveSocketEventsUseCase
import com.synevik.library.repository.use_cases.HcObserveSocketStatusUseCase
import com.synevik.library.repository.use_cases.HcRateChatUseCase
import com.synevik.library.repository.use_cases.HcSaveDraftMessageUseCase
import com.synevik.library.repository.use_cases.HcSaveLastChatIdUseCase
import com.synevik.library.repository.use_cases.HcSaveUserDataModelUseCase
import com.synevik.library.repository.use_cases.HcSetChatReadStateUseCase
import com.synevik.library.repository.use_cases.HcSetCurrentChatStateUseCase
import com.synevik.library.repository.use_cases.HcSubscribeOnTypingEventsUseCase
import com.synevik.library.repository.use_cases.HcUnsubscribeFromTypingEventsUseCase
import com.synevik.library.ui.models.chat.ChatData
import com.synevik.library.ui.models.chat.HcUserModel
import com.synevik.library.ui.models.chat.UserState
import com.synevik.library.ui.models.chat.UserStateData
import com.synevik.library.ui.models.messages.MessageModel
import com.synevik.library.ui.models.organization.HcChatsConfig
import com.synevik.library.ui.models.socket.HcSocketStatus
import com.synevik.library.ui.screens.chat.delegates.MessagesDelegate
import com.synevik.library.ui.screens.chat.delegates.MessagesDelegateImpl
import com.synevik.library.ui.screens.chat.delegates.MetricDelegate
import com.synevik.library.ui.screens.chat.delegates.MetricsDelegateImpl
import com.synevik.library.ui.screens.chat.delegates.PreChatDelegate
import com.synevik.library.ui.screens.chat.delegates.PreChatDelegateImpl
import com.synevik.library.ui.screens.chat.states.ChatActionsViewState
import com.synevik.library.ui.screens.chat.states.ChatViewState
import com.synevik.library.ui.screens.chat.states.MessageViewState
import com.synevik.library.ui.screens.chats_list.ChatsThresholdWarden
import com.synevik.library.utils.constants.isValid
import com.synevik.library.utils.extensions.ChatAccessException
import com.synevik.library.utils.extensions.ChatDeletedException
import com.synevik.library.utils.logger.HcLogger
import com.synevik.library.utils.uri.SUri
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import java.util.UUID

/**
 * Calls made through the MetricDelegate, PreChatDelegate and MessagesDelegate interfaces go to the
 * injected implementations, and setDepartmentId wraps its delegate call with screen-state updates.
 */
@OptIn(ExperimentalCoroutinesApi::class)
internal class HcChatViewModel(
    observeAgentsUseCase: HcObserveAgentsUseCase,
    observeUnreadChatsCounterUseCase: HcObserveChatsStateCounterUseCase,
    chatsThresholdWarden: ChatsThresholdWarden,
    private val videoService: VideoService,
    private val messagesSender: MessagesSender,
    private val messageMappers: MessageMappers,
    private val customerMapper: NCustomerToHcUserModelMapper,
    private val chatMapper: NChatDataToChatInfoMapper,
    internal val messagesPageUseCase: HcMessagesPageUseCase,
    private val saveUserDataModelUseCase: HcSaveUserDataModelUseCase,
    private val sdkConfigUseCase: HcGetSdkConfigUseCase,
    private val getAgentUseCase: HcGetAgentUseCase,
    private val getUserUseCase: HcGetUserModelUseCase,
    private val loadChatUseCase: HcLoadChatUseCase,
    private val saveDraftMessageUseCase: HcSaveDraftMessageUseCase,
    private val subscribeMessagingSocketUseCase: HcInitSocketRepositoryUseCase,
    private val getArticlePreviewUseCase: HcGetArticlePreviewUseCase,
    private val rateChatUseCase: HcRateChatUseCase,
    private val endChatUseCase: HcEndChatUseCase,
    private val setChatReadStateUseCase: HcSetChatReadStateUseCase,
    private val saveLastChatIdUseCase: HcSaveLastChatIdUseCase,
    private val customerInitializedUseCase: HcCustomerInitializedUseCase,
    private val observeDraftMessageUseCase: HcObserveDraftMessageUseCase,
    private val observeSocketEventsUseCase: HcObserveSocketEventsUseCase,
    private val observeSocketStatusUseCase: HcObserveSocketStatusUseCase,
    private val subscribeOnTypingEventsUseCase: HcSubscribeOnTypingEventsUseCase,
    private val unsubscribeFromTypingEventsUseCase: HcUnsubscribeFromTypingEventsUseCase,
    private val emitTypingEventsUseCase: HcEmitTypingEventsUseCase,
    private val emitInnerSocketEventUseCase: HcEmitInnerSocketEventUseCase,
    private val getAdvancedSettingsUseCase: HcGetAdvancedSettingsUseCase,
    private val setCurrentChatStateUseCase: HcSetCurrentChatStateUseCase,
    private val metricsDelegate: MetricsDelegateImpl,
    private val preChatDelegate: PreChatDelegateImpl,
    private val messagesDelegate: MessagesDelegateImpl,
    internal val logger: HcLogger
) : BaseViewModel(), MetricDelegate by metricsDelegate, PreChatDelegate by preChatDelegate,
    MessagesDelegate by messagesDelegate {

    // Set by sendMessage when the customer is not yet initialized, then read by
    // createUserAndSendMessage to send that held content.
    private var pendingMessageCid: String? = null

    // While true, loadMessagesPage ignores further requests, so only one page load runs at a time.
    internal var messagesLoading = false

    // Ensures that each waiting-form request event is followed by exactly one matching gone event,
    // with no repeats.
    private var welcomeFormShown: Boolean = false

    // Set by setDepartmentId and sent with each text message and with held content.
    var selectedDepartmentId: String? = null
        private set

    // Set by openChat and cleared when the broadcast becomes a real chat in onChatCreated. While
    // it is true, typing is not sent and chat info is not loaded.
    var isBroadcastChat = false
        private set

    // Comes from the loaded chat info or from setClosed.
    var isChatClosed = false
        private set

    private val actionsSharedFlow = MutableSharedFlow<ChatActionsViewState>()
    internal val userStateFlow = MutableStateFlow(UserStateData())
    private val chatDataFlow = MutableStateFlow(ChatData())
    // Starts as Loading. It is a StateFlow, so setting a value equal to the current one is not
    // passed on. For example, a second TeamOnline in a row reaches no collector.
    internal val chatViewStateFlow = MutableStateFlow<ChatViewState>(ChatViewState.Loading)
    // Has no replay, so an action emitted while nothing is collecting is dropped.
    private val chatActionsFlow = MutableSharedFlow<ChatActionsViewState>()
    // Carries the cid of a failed message from the chat on screen, so the screen can mark that
    // message as failed.
    private val messageErrorFlow = MutableSharedFlow<String>()
    internal val textToCopyFlow = MutableSharedFlow<String>()
    // Holds the ids of the agents who talked in this chat, and agentsFlow uses it to filter the
    // full agent map.
    private val agentIdsFlow = MutableStateFlow<Set<Int>>(emptySet())

    // A customer whose id fails isValid becomes null. Eager sharing gives currentUserModel a value
    // at once, without waiting for a subscriber.
    private val userModelFlow = ChatDataToUserFlow(chatDataFlow)
        .map { customer -> customer.takeIf { it.id.isValid() } }
        .stateIn(this, SharingStarted.Eagerly, null)

    private val agentsMapFlow = HcChatViewModelMappedFlow(observeAgentsUseCase.observeAgents())
    // Starts at -1, which isCurrentChat never matches because it requires an id above zero.
    private val chatIdFlow = MutableStateFlow(-1)

    // The chat-id, sender and socket collectors are added here, and onStop cancels just these jobs.
    // Each onStart adds a fresh set.
    private var eventJobs: MutableList<Job> = mutableListOf()

    // Kept so that ensureChatReady can wait for the chat-info load that is in flight.
    private var chatInfoJob: Job? = null

    val messageStateFlow = MutableStateFlow<MessageViewState>(MessageViewState.Idle)

    // One signal per chat id, so the screen can ignore the customer's own typing in that chat.
    val typingEvents = chatIdFlow.map { }

    val textToCopyEvents = textToCopyFlow.asSharedFlow()

    val chatEventsFlow = actionsSharedFlow.asSharedFlow()

    // Starts on its first subscriber with an empty list, then recomputes whenever the agent map or
    // the agent ids change.
    val agentsFlow = combine(agentsMapFlow, agentIdsFlow) { agents, agentIds ->
        AgentsFilter()(agents, agentIds)
    }.stateIn(this, SharingStarted.Lazily, listOf())

    // flatMapLatest drops the draft observation for the previous chat as soon as the id changes,
    // so a draft from an old chat is never emitted for the new one. Every save is passed on, so a
    // draft cleared after sending empties the input even when it was empty before.
    val draftMessageFlow = chatIdFlow
        .flatMapLatest { observeDraftMessageUseCase.observeDraftMessage(it) }
        .shareIn(this, SharingStarted.Lazily, 1)

    val unreadCountFlow = observeUnreadChatsCounterUseCase.observeChatsStateCounter()

    val chatActionsSharedFlow: StateFlow<ChatViewState> = chatViewStateFlow.asStateFlow()

    // Has no replay and starts lazily, so actions emitted before the first subscriber are lost.
    val mergedMessagesFlow = merge(
        chatActionsFlow,
        actionsFlow
    ).shareIn(this, SharingStarted.Lazily, 0)

    val messageErrorEvents = messageErrorFlow.asSharedFlow()

    // The chat data carries the warden's chat-creation state, which the closed chat reads.
    val chatFlow = combine(
        chatDataFlow,
        chatsThresholdWarden.stateFlow
    ) { chatData, state -> ChatDataCreationUpdate()(chatData, state) }.stateIn(this, SharingStarted.Lazily, chatDataFlow.value)

    val userStateSharedFlow = userStateFlow.asStateFlow()

    // Falls back to the stored user, wrapped in HcUserModel, when the chat data has no valid
    // customer.
    val currentUserModel
        get(): HcUserModel? = userModelFlow.value ?: getCurrentUserModel()?.let { HcUserModel(it) }

    val chatId: Int get() = chatIdFlow.value

    // Read fresh on every access, so each check below sees the current configuration.
    val chatsConfig: HcChatsConfig get() = sdkConfigUseCase.getChatsConfig()

    // A snapshot of the current status, not a subscription.
    val socketStatus: HcSocketStatus
        get() = observeSocketStatusUseCase.observeSocketStatus().value

    val isNewChat: Boolean get() = !isValid(chatIdFlow.value)

    val isOrganizationOnline: Boolean get() = chatsConfig.isOrganizationOnline

    // Needs both the waiting message to be visible and the organization to be online.
    private fun canShowWelcomeForm() = when {
        !chatsConfig.isWaitingMessageVisible -> false
        !chatsConfig.isOrganizationOnline -> false
        else -> true
    }

    // Each collector runs in this view model's scope, and its job goes into eventJobs so onStop
    // can cancel it. A second call without an onStop in between leaves two of each collector
    // running.
    private fun subscribeOnEvents() {
        val chatIdJob = launch {
            // A StateFlow sends its current value first, so the current chat state is set at start
            // and again on every id change.
            chatIdFlow.collect {
                setCurrentChatStateUseCase.setCurrentChatState(it)
            }
        }
        eventJobs.add(chatIdJob)

        val sendEvent = launch {
            messagesSender.events().collect(HcChatViewModelSendEventCollector(this@HcChatViewModel))
        }
        eventJobs.add(sendEvent)

        val socketJob = launch {
            observeSocketEventsUseCase.observeSocketEvents().collect(HcChatViewModelSocketEventCollector(this@HcChatViewModel))
        }
        eventJobs.add(socketJob)
    }

    fun clearLastChat() {
        // Saves a null chat id, so no chat is recorded as the last one.
        this.saveLastChatData(null, false)
    }

    fun onStart() {
        initSocketIfNeeded()
        subscribeOnEvents()
    }

    fun onStop() {
        // The current-chat state and typing subscription are cleared first, using chatId, before
        // the collectors are cancelled.
        setCurrentChatStateUseCase.setCurrentChatState(null)
        unsubscribeFromTypingEventsUseCase.unsubscribeFromTypingEvents(chatId)
        eventJobs.forEach { it.cancel() }
    }

    private fun getCurrentUserModel(): HCUser? = getUserUseCase.getUser()

    // Ready only when all four hold: the department picker is shown, the chat is new, a user is
    // known and the customer already has chats.
    private fun isNewChatFlowReady() =
        isDepartmentPickerShown() && isNewChat && currentUserModel != null && chatsConfig.isCustomerHaveChats

    private fun hideWelcomeForm() {
        // The flag is checked inside the coroutine, so the call does not suspend the caller.
        launch {
            if (welcomeFormShown) {
                chatActionsFlow.emit(ChatActionsViewState.WaitingFormRequestGone)
                welcomeFormShown = false
            }
        }
    }

    fun initSocketIfNeeded() {
        // A new chat does not open the socket here.
        if (!isNewChat) {
            subscribeMessagingSocketUseCase.initSocket()
        }
    }

    fun hasChatsConfigOptions() =
        chatsConfig.let { it.isCustomerHaveChats || it.chatViewType != HcChatViewType.CHAT_ONLY }

    // Saving null as the draft clears it for the current chat.
    private suspend fun clearDraftMessage() = saveDraftMessageUseCase.saveDraftMessage(chatId, null)

    fun loadMessagesPage(page: Int) {
        // Skipped for a new chat, which has no pages yet, and while another load is running. Page
        // 0 is flagged as the first page.
        if (!isNewChat && !messagesLoading) {
            messagesLoading = true
            launch {
                LoadMessagesPage(page == 0, this@HcChatViewModel, page)(this)
            }
        }
    }

    override fun setDepartmentId(id: String?) {
        // Order matters here: the field and the delegate are updated and the team state is
        // emitted, and then NewChat is emitted last, so it is the state the screen ends on.
        launch {
            selectedDepartmentId = id
            preChatDelegate.setDepartmentId(id)
            emitTeamState()
            chatViewStateFlow.emit(ChatViewState.NewChat)
        }
    }

    internal suspend fun setChatReadState() {
        // The advanced setting is checked first, and an invalid chat id also returns early.
        // Failures are only logged, so callers never see them.
        val isNeeded = getAdvancedSettingsUseCase.getAdvancedSettings().shouldReadChatOnOpen
        if (!isValid(chatId) || !isNeeded) return
        try {
            setChatReadStateUseCase.setChatReadState(chatId, isBroadcastChat)
        } catch (ex: Exception) {
            logger.logError("setChatReadState", "read chat error", ex)
        }
    }

    private suspend fun requestWelcomeForm() {
        // The form is requested at most once until hideWelcomeForm resets the flag.
        if (!welcomeFormShown && canShowWelcomeForm()) {
            chatActionsFlow.emit(ChatActionsViewState.WaitingFormRequestVisible)
            welcomeFormShown = true
        }
    }

    internal fun onTempMessageDataCreated(chatId: Int, message: MessageModel) {
        launch {
            // The id is compared when the coroutine runs, so a chat switched in the meantime drops
            // the message.
            if (chatId == this@HcChatViewModel.chatId) {
                handleMessagesAdded(listOf(message))
            }
        }
    }

    internal fun onMessagesSent(chatId: Int, message: MessageModel) {
        launch {
            if (chatId == this@HcChatViewModel.chatId) {
                handleMessageAdded(message)
            }
        }
    }

    internal fun onMessageError(chatId: Int, messageCid: String, exception: Exception) {
        launch {
            // Errors are logged for every chat, but the cid and the error state are emitted only
            // for the chat on screen.
            logger.logError("onMessageError", exception)
            if (chatId == this@HcChatViewModel.chatId) {
                messageErrorFlow.emit(messageCid)
                chatViewStateFlow.emit(ChatViewState.Error(exception))
            }
        }
    }

    fun rateChat(rate: Int) {
        launch {
            // RatingRequestGone is emitted only after the rating succeeds, so on failure the
            // request stays on screen.
            try {
                rateChatUseCase.rateChat(chatId, rate)
                chatActionsFlow.emit(ChatActionsViewState.RatingRequestGone)
            } catch (ex: Exception) {
                logger.logError("rateChat", "rate chat error", ex)
            }
        }
    }

    fun endChat() {
        launch {
            // Changes no local state, and failures are only logged.
            try {
                endChatUseCase.endChat(chatId)
            } catch (ex: Exception) {
                logger.logError("endChat", "end chat error", ex)
            }
        }
    }

    fun saveDraftMessage(text: String?) {
        // Nothing is saved for a new chat or a bot-locked chat. NonCancellable lets the save
        // finish even when the view model's scope is cancelled, for example when the screen
        // closes.
        if (!isNewChat && !isBotLockedChat) {
            launch(NonCancellable) {
                saveDraftMessageUseCase.saveDraftMessage(chatId, text)
            }
        }
    }

    fun refreshMessages() {
        val isConnecting = socketStatus.isConnecting
        val isDisconnected = socketStatus.isDisconnected
        val isCustomerInitialized = customerInitializedUseCase.isCustomerInitialized()
        // Reloads from page 0 only when the socket is neither connecting nor disconnected, the
        // customer is initialized and the chat exists.
        if (!isConnecting && !isDisconnected && isCustomerInitialized && !isNewChat) {
            loadMessagesPage(0)
        }
    }

    fun setChatId(chatId: Int, isBroadcast: Boolean) {
        // An existing chat goes through openChat, which sets and saves the id again. A new chat
        // shows the department form only when the new-chat flow is ready and no department request
        // is pending, and the pending flag keeps that form from being shown twice.
        launch {
            chatIdFlow.value = chatId
            saveLastChatData(chatId, isBroadcast)
            if (!isNewChat) {
                emitTeamState()
                openChat(chatId, isBroadcast)
            } else {
                reload()
                if (!isNewChatFlowReady()) {
                    chatViewStateFlow.emit(ChatViewState.NewChat)
                } else if (!isDepartmentPending()) {
                    chatViewStateFlow.emit(ChatViewState.DepartmentsFormRequest)
                    setDepartmentPending(true)
                }
            }
        }
    }

    private fun openChat(id: Int, isBroadcast: Boolean) {
        // A broadcast chat sets NewBroadcastChat straight away, and loadChatInfo then skips it, so
        // only its messages are loaded.
        saveLastChatData(id, isBroadcast)
        chatIdFlow.value = id
        isBroadcastChat = isBroadcast
        if (isBroadcast) {
            chatViewStateFlow.value = ChatViewState.NewBroadcastChat
        }
        loadChatInfo(id)
        loadMessagesPage(0)
    }

    private fun saveLastChatData(chatId: Int?, isBroadcast: Boolean) {
        // NonCancellable lets the save finish even if the scope is cancelled.
        launch(NonCancellable) {
            saveLastChatIdUseCase.saveLastChatId(chatId, isBroadcast)
        }
    }

    // The first page waits for the chat info, so the bot lock is known before its messages are
    // checked.
    internal suspend fun ensureChatReady() {
        // Returns at once when no chat-info load was ever started.
        chatInfoJob?.join()
    }

    private fun loadChatInfo(chatId: Int) {
        // Loads the chat info once per view model, because later calls find a valid id in
        // chatDataFlow. New chats and broadcast chats are skipped as well.
        if (!isValid(chatDataFlow.value.id) && !isNewChat && !isBroadcastChat) {
            chatInfoJob = launch {
                try {
                    val chat = loadChatUseCase.loadChat(chatId, false)
                    setBotLockedChat(chat.isLockedByBot)
                    isChatClosed = chat.isClosed
                    chatDataFlow.value = chat
                    // Only Int entries are kept, so a list holding 4 and 7L becomes the set of 4
                    // alone.
                    setAgentIds(chat.communicatedAgents.filterIsInstance<Int>().toSet())
                    setOnlineState(chat.isOnline)
                    // Typing events are subscribed only after the load succeeds, so a failed load
                    // leaves the chat without typing updates.
                    subscribeOnTypingEventsUseCase.subscribeOnTypingEvents(chatId)
                } catch (ex: Exception) {
                    ex.printStackTrace()
                    when (ex) {
                        is ChatAccessException -> {
                            chatViewStateFlow.value = ChatViewState.ChatUnavailable
                        }

                        is ChatDeletedException -> {
                            chatViewStateFlow.value = ChatViewState.ChatDeleted
                        }

                        else -> {
                            // The catch above also catches cancellation. This rethrows it, so a
                            // cancelled coroutine stops here, before the Error state is set.
                            coroutineContext.ensureActive()
                            chatViewStateFlow.value = ChatViewState.Error(ex)
                        }
                    }
                    logger.logException(ex)
                }
            }
        } else {
            logger.logDebug(
                "Chat",
                "Skip loading chat info. chatId: $chatId, isNewChat: $isNewChat, isBroadcastChat: $isBroadcastChat"
            )
        }
    }

    private fun setOnlineState(isOnline: Boolean) {
        // This replaces any typing state with a plain online or offline state.
        userStateFlow.value = if (isOnline) {
            UserStateData(UserState.ONLINE)
        } else {
            UserStateData(UserState.OFFLINE)
        }
    }

    internal fun onChatCreated(chat: NChatData) {
        // Acts only while the screen shows a new chat or a broadcast. For a broadcast, the old id
        // is captured before the new id replaces it, so removeChat is sent with the broadcast's
        // id. The last message goes through onMessagesSent after chatIdFlow holds the new id, so
        // its chat check passes.
        launch {
            if (!isNewChat && !isBroadcastChat) return@launch
            if (isBroadcastChat) {
                val broadcastChatId = chatId
                chatIdFlow.value = chat.id
                emitInnerSocketEventUseCase.emit("removeChat", broadcastChatId)
                isBroadcastChat = false
            }
            val chatData = chatMapper.map(chat)
            chatIdFlow.value = chatData.id
            chatDataFlow.value = chatData
            subscribeOnTypingEventsUseCase.subscribeOnTypingEvents(chatId)
            saveLastChatData(chat.id, false)
            chatViewStateFlow.emit(ChatViewState.ChatCreated(chatData.id))
            val lastMessage = chatData.lastMessage
            setBotLockedChat(chatData.isLockedByBot)
            checkTempMessages(chatData.id)
            if (lastMessage != null) {
                onMessagesSent(chatId, lastMessage)
            }
        }
    }

    internal fun onChatDeleted(chat: NChatData) {
        launch {
            ChatDeletedUpdate(chat, this@HcChatViewModel)()
        }
    }

    internal fun onNewMessage(message: NMessage) {
        launch {
            // A message for another chat is kept as a temp message only while this screen is a new
            // chat, and otherwise it is dropped. Only a message with a valid id hides the welcome
            // form, and only agent messages mark the chat as read.
            val model = messageMappers.getMessageItemMapper().map(message)
            val messageChatId = message.chat
            if (messageChatId != chatId) {
                if (isNewChat) {
                    addTempMessage(messageChatId, model)
                }
                return@launch
            }
            setBotLockedChat(chatDataFlow.value.isLockedByBot)
            handleMessagesAdded(listOf(model))
            if (isValid(message.id)) {
                hideWelcomeForm()
            }
            if (message.isFromAgent()) {
                setChatReadState()
            }
        }
    }

    internal fun onMessageChanged(msg: MessageSocketEdit) {
        launch {
            val mapper = messageMappers.getMessageSocketEditItemMapper()
            // Edits for other chats are ignored after the mapper is fetched.
            if (msg.chat == chatId) {
                val model = mapper.map(msg)
                handleMessageAdded(model)
            }
        }
    }

    internal fun onTypingMessage(data: NCustomer) {
        // There is no chat-id check here, so any typing event that reaches this method sets
        // SOMEONE_TYPING with the mapped customer.
        launch {
            val user = customerMapper.map(data)
            userStateFlow.emit(UserStateData(UserState.SOMEONE_TYPING, user))
        }
    }

    internal fun onAgentOnline(userChangedData: SUserChanged) {
        launch {
            AgentOnlineUpdate(userChangedData, this@HcChatViewModel)()
        }
    }

    internal fun onMessagesRead(chatId: Int, messages: List<Number>) {
        // The id is checked before launching, against the chat on screen at call time.
        if (chatId == this.chatId) {
            launch {
                markMessagesAsRead(messages)
            }
        }
    }

    internal suspend fun onSettingsChanged(settings: SSettings) {
        // A suspend method, so the team state is emitted in the caller's coroutine rather than in
        // a new one.
        logger.logDebug("Chat", "Settings changed: $settings")
        emitTeamState()
    }

    internal fun onChatChanged(data: SChatChanged) {
        launch {
            // isCurrentChat needs a positive current id, so a new chat ignores every change. For
            // example, status 5 sets isClosed true and status 3 sets it false. The bot lock is
            // pushed to the delegate even when there is no status.
            if (isCurrentChat(data.chat)) {
                // Fields are updated only when a status is present. A null isLockedByBot keeps the
                // previous value, and isClosed is recomputed from the status each time.
                if (data.status != null) {
                    chatDataFlow.update {
                        it.copy(
                            status = data.status,
                            isLockedByBot = data.isLockedByBot ?: chatDataFlow.value.isLockedByBot,
                            isClosed = data.status == 5
                        )
                    }
                }
                setBotLockedChat(chatDataFlow.value.isLockedByBot)
            }
        }
    }

    fun getAgent(agentId: Int?): HcUserModel? = getAgentUseCase.getAgent(agentId)

    fun answerBot(
        parameters: MessageModel.BotParameters,
        variant: MessageModel.AnswerVariant? = null,
        text: String? = null,
        data: String? = null
    ) {
        launch {
            // The draft is cleared only after the answer has been handed to the sender.
            messagesSender.sendBotAnswer(chatId, parameters, variant, data, text)
            clearDraftMessage()
        }
    }

    // With chatId at -1 or 0 this is false for any argument.
    fun isCurrentChat(chatId: Int) = this.chatId.let { it > 0 && chatId == it }

    fun sendMessage(text: String?, markdown: String?, subject: String?, uri: SUri?) {
        // Loading is emitted in a child coroutine, so the send does not wait for it. If the
        // customer is not ready, text, subject and uri are all held together under one new cid.
        // Otherwise text and uri are sent separately, both when both are given, and only the text
        // send clears the draft.
        launch {
            val isTeamOnline = chatsConfig.isOrganizationOnline
            val isExists = checkUserInitialized()
            if (isNewChat) {
                launch {
                    chatViewStateFlow.emit(ChatViewState.Loading)
                }
            }
            if (!isExists) {
                val messageCid = UUID.randomUUID().toString()
                pendingMessageCid = messageCid
                messagesSender.addPendingContent(messageCid, text, subject, uri)
                return@launch
            }
            if (isExists && isNewChat) {
                requestWelcomeForm()
            }
            if (text != null) {
                messagesSender.sendText(chatId, text, subject, selectedDepartmentId, isTeamOnline, isBroadcastChat)
                clearDraftMessage()
            }
            if (uri != null) {
                messagesSender.sendUri(chatId, uri, isBroadcastChat = isBroadcastChat)
            }
        }
    }

    private suspend fun emitTeamState() {
        // Picks TeamOnline or TeamOffline from the current organization status in the config.
        if (chatsConfig.isOrganizationOnline) {
            chatViewStateFlow.emit(ChatViewState.TeamOnline)
        } else {
            chatViewStateFlow.emit(ChatViewState.TeamOffline)
        }
    }

    fun setAgentIds(agentIds: Set<Int>?) {
        // A null set is ignored, so the previous agent ids stay.
        if (agentIds != null) {
            agentIdsFlow.value = agentIds
        }
    }

    fun setClosed(isClosed: Boolean) {
        // Overrides the closed state that loadChatInfo read from the server.
        isChatClosed = isClosed
    }

    // The notification of the open chat was cancelled, so the chat counts as read.
    fun onNotificationCancelled() {
        // Launched so that the read-state request does not block the caller.
        launch { setChatReadState() }
    }

    // Video links are reported as broadcast clicks only inside a broadcast chat.
    fun shouldTrackLinks() = isBroadcastChat

    fun submitPreChat(user: HCUser, departmentId: String?) {
        // Both calls launch coroutines, so the department and the user save run as separate
        // coroutines.
        setDepartmentId(departmentId)
        createUserAndSendMessage(user)
    }

    fun createUserAndSendMessage(user: HCUser? = null, text: String? = null) {
        // A given user is merged into the stored one, or used alone when no user is stored.
        // Without a user argument the model is null. Any failure is only logged at debug level,
        // and the held content stays unsent.
        val model = if (user != null) getCurrentUserModel()?.merge(user) ?: user else null
        launch {
            try {
                saveUserDataModelUseCase.saveUserData(model)
                logger.logDebug("HCSocketRepository", "User created")
                messagesSender.sendPendingContent(
                    chatId,
                    UUID.fromString(pendingMessageCid),
                    selectedDepartmentId,
                    chatsConfig.isOrganizationOnline
                )
                requestWelcomeForm()
            } catch (ex: Exception) {
                logger.logDebug("HCLog", "Can't update or create user: " + ex.message)
                ex.printStackTrace()
            }
        }
    }

    // Returns true when a message can be sent right away; otherwise a user or pre-chat form is requested first.
    private suspend fun checkUserInitialized(): Boolean {
        // Existing chat: send now. No pre-chat and no user: start creating the user and hold the
        // message. No pre-chat with a user, or a department already pending: send now. Otherwise
        // request the pre-chat form, mark it pending and hold the message.
        if (!isNewChat) return true
        if (!shouldShowPreChat()) {
            if (currentUserModel == null) {
                createUserAndSendMessage()
                return false
            }
            return true
        }
        if (isDepartmentPending()) return true
        chatActionsFlow.emit(ChatActionsViewState.PreChatFormRequest)
        setDepartmentPending(true)
        return false
    }

    fun loadVideoPreview(link: String?, callback: (VideoPreviewModel) -> Unit) {
        // A null link gets an error model at once, without calling the video service.
        if (link == null) {
            callback(VideoPreviewModel.error())
            return
        }
        videoService.loadVideoPreview(link, { videoPreviewModel -> callback(videoPreviewModel) })
    }

    fun loadArticle(articleId: Int, callback: (KbOutModel) -> Unit) {
        launch {
            try {
                // On failure the callback still gets a result, an empty KbOutModel, before the
                // error is logged.
                val model = getArticlePreviewUseCase.getArticlePreview(articleId)
                callback(model)
            } catch (ex: Exception) {
                callback(KbOutModel())
                logger.logError("loadArticle", ex)
            }
        }
    }

    fun emitTyping(text: String?) {
        // Typing is sent only for an existing chat that is not bot-locked and not a broadcast,
        // from a customer who is not blocked, and only when a user model is known.
        if (!isNewChat && !chatsConfig.isCustomerBlocked && !isBotLockedChat && !isBroadcastChat) {
            val user = currentUserModel ?: return
            emitTypingEventsUseCase.emit(chatId, user.name, user.id, null, text)
        }
    }

    fun generateTextToCopy(message: MessageModel) {
        launch {
            // Launched so that building the text runs in a coroutine and the result reaches the
            // screen through textToCopyFlow.
            MessagesCopyText(message, this@HcChatViewModel)()
        }
    }

    companion object
}
