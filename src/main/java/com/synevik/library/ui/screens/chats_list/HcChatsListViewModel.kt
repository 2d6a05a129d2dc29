/*
 * Shows a list of chats and keeps it current. Pages of chats are loaded through chatsPageUseCase
 * and handed to the delegated chat operations, while socket events insert, update or remove single
 * entries. It also exposes the view state, mapped drafts, a chat-creation state and a one-minute
 * ticker as flows. startObserving launches the collectors and cancelJobs stops them. A loadChats
 * call fills the list either directly or, while the state is still Idle, on the first real socket
 * event. The loadingChats flag and chatsQuery are shared by every load, and chatsQuery changes
 * only after a page loads successfully.
 */
package com.synevik.library.ui.screens.chats_list

import android.util.Log
import com.synevik.library.base.BaseViewModel
import com.synevik.library.repository.models.mappers.chat.NChatDataToChatInfoMapper
import com.synevik.library.repository.models.mappers.chat.NMessageToChatInfoMapper
import com.synevik.library.repository.models.mappers.chat.SChatChangedToChatInfoMapper
import com.synevik.library.repository.models.mappers.chat.SUnreadMessagesCountToChatInfoMapper
import com.synevik.library.repository.models.socket.new_api.SUnreadMessagesCount
import com.synevik.library.repository.socket.SocketRepository
import com.synevik.library.repository.socket.SocketRepository.SocketEvent.ChatChanged
import com.synevik.library.repository.socket.SocketRepository.SocketEvent.ChatDeleted
import com.synevik.library.repository.socket.SocketRepository.SocketEvent.ChatMessagesUnreadChanged
import com.synevik.library.repository.socket.SocketRepository.SocketEvent.ChatsUnreadChanged
import com.synevik.library.repository.socket.SocketRepository.SocketEvent.GotNewChat
import com.synevik.library.repository.socket.SocketRepository.SocketEvent.NewMessage
import com.synevik.library.repository.use_cases.HcChatsPageUseCase
import com.synevik.library.repository.use_cases.HcCustomerInitializedUseCase
import com.synevik.library.repository.use_cases.HcGetAgentUseCase
import com.synevik.library.repository.use_cases.HcGetSdkConfigUseCase
import com.synevik.library.repository.use_cases.HcGetUserModelUseCase
import com.synevik.library.repository.use_cases.HcObserveAgentsUseCase
import com.synevik.library.repository.use_cases.HcObserveAllDraftMessagesUseCase
import com.synevik.library.repository.use_cases.HcObserveCurrentChatStateUseCase
import com.synevik.library.repository.use_cases.HcObserveSocketEventsUseCase
import com.synevik.library.repository.use_cases.HcObserveSocketStatusUseCase
import com.synevik.library.ui.models.chat.ChatsQuery
import com.synevik.library.ui.models.organization.HcChatsConfig
import com.synevik.library.ui.models.socket.HcSocketStatus
import com.synevik.library.ui.screens.chats_list.delegates.ChatsDelegate
import com.synevik.library.ui.screens.chats_list.delegates.ChatsUpdatesDelegate
import com.synevik.library.utils.extensions.tickerFlow
import com.synevik.library.utils.logger.HcLogger
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlin.time.DurationUnit
import kotlin.time.toDuration

/**
 * ChatsDelegate calls go to chatsUpdatesDelegate through Kotlin interface delegation; fetchChats
 * is overridden below but still forwards to the same object.
 */
internal class HcChatsListViewModel(
    observeAgentsUseCase: HcObserveAgentsUseCase,
    observeAllDraftMessagesUseCase: HcObserveAllDraftMessagesUseCase,
    private val chatInfoMapper: NChatDataToChatInfoMapper,
    private val messageToChatInfoMapper: NMessageToChatInfoMapper,
    private val chatChangedToChatInfoMapper: SChatChangedToChatInfoMapper,
    private val chatsPageUseCase: HcChatsPageUseCase,
    private val getAgentUseCase: HcGetAgentUseCase,
    private val sdkConfigUseCase: HcGetSdkConfigUseCase,
    private val getUserUseCase: HcGetUserModelUseCase,
    private val observeSocketStatusUseCase: HcObserveSocketStatusUseCase,
    private val observeSocketEventsUseCase: HcObserveSocketEventsUseCase,
    private val chatsUpdatesDelegate: ChatsUpdatesDelegate,
    private val customerInitializedUseCase: HcCustomerInitializedUseCase,
    private val observeCurrentChatStateUseCase: HcObserveCurrentChatStateUseCase,
    private val chatsThresholdWarden: ChatsThresholdWarden,
    private val logger: HcLogger,
) : BaseViewModel(), ChatsDelegate by chatsUpdatesDelegate {

    /**
     * Set before a load is launched and cleared in its finally block, so any loadChats call made
     * meanwhile returns at once; for example, loadPage(2) during a reload is dropped, not queued.
     */
    private var loadingChats = false

    /**
     * Seeded from the first page by counting chats with unread messages, then replaced whenever a
     * ChatsUnreadChanged event arrives; later pages leave it alone.
     */
    var unreadChatsCount = 0
        private set

    /**
     * Holds the collectors started in subscribeOnEvents; cancelJobs cancels each of them.
     */
    private val jobs = arrayListOf<Job>()

    private val agentsFlow = observeAgentsUseCase.observeAgents()

    private val isCustomerInitialized: Boolean
        get() = customerInitializedUseCase.isCustomerInitialized()

    /**
     * Reads the status flow's current value on every access instead of observing it.
     */
    private val socketStatus: HcSocketStatus
        get() = observeSocketStatusUseCase.observeSocketStatus().value

    val chatsConfig: HcChatsConfig
        get() = sdkConfigUseCase.getChatsConfig()

    private val mutableViewState = MutableStateFlow<ChatsListViewState>(ChatsListViewState.Idle)
    /**
     * With Lazily sharing, the warden's flow is collected only once something subscribes, and the
     * value stays Unknown until it emits.
     */
    val chatCreationAllowedState = chatsThresholdWarden.stateFlow.stateIn(
        scope = this,
        started = SharingStarted.Lazily,
        initialValue = ChatCreationAllowedState.Unknown
    )

    /**
     * Each emission of drafts passes through loadDrafts, and an empty list is shown before the
     * first one.
     */
    val allDraftMessages = observeAllDraftMessagesUseCase.observeAllDraftMessages().map { loadDrafts(it) }.stateIn(
        scope = this,
        started = SharingStarted.Lazily,
        initialValue = mutableListOf()
    )

    /**
     * Emits once every 60 seconds for the screen to react to.
     */
    val periodicTicks = tickerFlow(60.toDuration(DurationUnit.SECONDS))

    val viewState = mutableViewState.asStateFlow()

    private fun subscribeOnEvents() {
        jobs.add(launch {
            observeCurrentChatStateUseCase
                .observeCurrentChatState()
                .collect { chatId ->
                    Log.d("ChatsList", "Current chat id: $chatId")
                }
        })

        // Both collectors are kept in jobs, so cancelJobs stops socket handling and the
        // current-chat collector above.
        jobs.add(
            launch {
                observeSocketEventsUseCase.observeSocketEvents().collect { event ->
                    logger.logDebug(TAG, "Received socket event: $event")

                    // The first real socket event while still idle triggers the initial load
                    if (event !is SocketRepository.SocketEvent.Idle && viewState.value is ChatsListViewState.Idle) {
                        reloadChats()
                    }

                    // Each event payload is mapped to chat info with the matching mapper before
                    // being applied; ChatsUnreadChanged instead overwrites the counter directly.
                    when (event) {
                        is GotNewChat -> insertChat(chatInfoMapper.map(event.new))
                        is NewMessage -> applyMessageToChat(messageToChatInfoMapper.map(event.message))
                        is ChatChanged -> refreshChat(chatChangedToChatInfoMapper.map(event.changed))
                        is ChatDeleted -> removeChat(chatInfoMapper.map(event.deleted))
                        is ChatMessagesUnreadChanged -> onChatMessagesUnreadChanged(
                            event.data
                        )
                        is ChatsUnreadChanged -> unreadChatsCount = event.data.unreadChatsCount

                        SocketRepository.SocketEvent.Idle -> {
                            logger.logDebug(TAG, "Subscribed on socket events")
                        }

                        else -> Unit
                    }
                }
            }
        )
    }

    /**
     * Runs in its own coroutine, so the socket collector moves on to the next event without
     * waiting for the refresh.
     */
    private fun onChatMessagesUnreadChanged(count: SUnreadMessagesCount) {
        launch {
            val chatInfo = SUnreadMessagesCountToChatInfoMapper().map(count)
            refreshChat(chatInfo)
        }
    }

    fun getUserModel(id: Int?) = getAgentUseCase.getAgent(id)

    /**
     * Marks the chat as read locally in a new coroutine, using the delegated readChat.
     */
    fun emulateReadChat(chatId: Int) {
        launch {
            readChat(chatId)
        }
    }

    /**
     * False when the id has no entry in the agents map, when that agent is offline, or when the
     * organization is offline.
     */
    fun canCreateChat(id: Int) =
        agentsFlow.value[id]?.isOnline == true && chatsConfig.isOrganizationOnline

    /**
     * Keeps the current filters, assignee and page size and only resets the page; for example, a
     * query on page 4 reloads from page 0.
     */
    fun reloadChats() {
        loadChats(
            query = chatsQuery.copy(page = 0)
        )
    }

    private fun loadChats(query: ChatsQuery) {
        if (loadingChats) return

        // Returns before loadingChats is set, so calling again later, once the customer is
        // initialized, starts a real load.
        if (!isCustomerInitialized) {
            mutableViewState.value = ChatsListViewState.NotInitialized
            return
        }

        loadingChats = true
        // Page 0 is treated as a full refresh: fetchChats runs and the unread count is recomputed,
        // which later pages don't do.
        val isFirstPage = query.page == 0

        launch {
            try {
                mutableViewState.value = ChatsListViewState.Loading
                val chats = chatsPageUseCase.loadChatsPage(
                    page = query.page,
                    pageSize = query.pageSize,
                    assignee = query.assignee,
                    searchQuery = query.query
                )

                if (isFirstPage) {
                    fetchChats()
                    unreadChatsCount = chats.count { it.hasUnreadMessages }
                }

                updateChats(chats)
                // Stored only after updateChats succeeds, so a failed loadPage(3) keeps the
                // earlier query and its page number.
                chatsQuery = query
                mutableViewState.value = ChatsListViewState.Loaded
            } catch (e: Exception) {
                logger.logException(e)
                // Any exception from loading or updating ends in an Error state carrying it, and
                // loadingChats is still reset below.
                mutableViewState.value = ChatsListViewState.Error(e)
            } finally {
                loadingChats = false
            }
        }
    }

    /**
     * Takes every field of the last successful query except the page.
     */
    fun loadPage(page: Int) {
        loadChats(chatsQuery.copy(page = page))
    }

    override suspend fun fetchChats() {
        chatsUpdatesDelegate.fetchChats()
    }

    fun cancelJobs() {
        jobs.forEach { job -> job.cancel() }
    }

    fun startObserving() {
        subscribeOnEvents()
    }

    fun ensureChatsLoaded() {
        // Reloads only when the socket is neither connected nor a single connection; in the other
        // cases, the first non-Idle socket event seen while the state is Idle triggers the reload
        // instead.
        if (!socketStatus.isConnected && !socketStatus.isSingleConnection) {
            reloadChats()
        }
    }

    companion object {
        private const val TAG = "ChatsList"
    }
}
