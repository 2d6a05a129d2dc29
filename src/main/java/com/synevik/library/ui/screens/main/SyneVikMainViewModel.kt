/*
 * openScreen waits for the SDK to initialize, loads the application, connects the socket and then
 * sends one Screen into a buffered channel that the activity reads through screenFlow. Failures
 * while loading or connecting are logged and a screen is still sent; only an error SDK state sends
 * Closed. The customer-has-chats flag is set from the unread count, from chat creation events and
 * by the activity. chatsScreen and hasChatsList read chatsState and the chats config at call time,
 * so the activity can call them again when a tab is tapped.
 */
package com.synevik.library.ui.screens.main

import com.synevik.library.base.BaseViewModel
import com.synevik.library.core.options.chat.HcChatViewType
import com.synevik.library.repository.remote.messages.MessagesSender
import com.synevik.library.repository.use_cases.HcDisconnectSocketUseCase
import com.synevik.library.repository.use_cases.HcGetLastChatModelUseCase
import com.synevik.library.repository.use_cases.HcGetSdkConfigUseCase
import com.synevik.library.repository.use_cases.HcInitSocketRepositoryUseCase
import com.synevik.library.repository.use_cases.HcLoadApplicationUseCase
import com.synevik.library.repository.use_cases.HcObserveChatsStateCounterUseCase
import com.synevik.library.repository.use_cases.HcObserveSdkStateUseCase
import com.synevik.library.repository.use_cases.HcSaveScreenTagUseCase
import com.synevik.library.repository.use_cases.HcSetCustomerHaveChatsUseCase
import com.synevik.library.repository.use_cases.HcUnreadChatsCountUseCase
import com.synevik.library.ui.models.organization.HcChatsConfig
import com.synevik.library.utils.constants.isValid
import com.synevik.library.utils.logger.HcLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

/**
 * Picks the first screen once the SDK has initialized: a chat or article the intent names, else
 * by the view type, the last open chat, the chats list when the customer has chats, or a new chat.
 * The socket is connected while the screens are open.
 */
internal class SyneVikMainViewModel(
    private val hcObserveChatsStateCounterUseCase: HcObserveChatsStateCounterUseCase,
    private val sdkScope: CoroutineScope,
    private val messagesSender: MessagesSender,
    private val hcLoadApplicationUseCase: HcLoadApplicationUseCase,
    private val hcObserveSdkStateUseCase: HcObserveSdkStateUseCase,
    private val hcInitSocketUseCase: HcInitSocketRepositoryUseCase,
    private val hcDisconnectSocketUseCase: HcDisconnectSocketUseCase,
    private val hcGetSdkConfigUseCase: HcGetSdkConfigUseCase,
    private val hcSaveScreenTagUseCase: HcSaveScreenTagUseCase,
    private val hcSetCustomerHaveChatsUseCase: HcSetCustomerHaveChatsUseCase,
    private val hcGetLastChatModelUseCase: HcGetLastChatModelUseCase,
    private val hcUnreadChatsCountUseCase: HcUnreadChatsCountUseCase,
    private val logger: HcLogger,
) : BaseViewModel() {

    /**
     * Closed makes the activity finish; a Chat with a null chatId is the new-chat case chatsScreen
     * falls back to.
     */
    sealed class Screen {
        data object Closed : Screen()
        data object ChatsList : Screen()
        data object Kb : Screen()
        /**
         * forceApplyLocaleFromUrl comes from the intent's use_kb_article_url_locale extra.
         */
        data class KbArticle(val url: String, val forceApplyLocaleFromUrl: Boolean) : Screen()
        data class Chat(val chatId: Int?, val isBroadcastChat: Boolean, val isUserHaveChats: Boolean) : Screen()
    }

    /**
     * Each screen is delivered once, also when it was picked while the activity was stopped.
     */
    private val screens = Channel<Screen>(Channel.BUFFERED)
    /**
     * receiveAsFlow hands each screen to a single collector, so restarting the collection does not
     * replay screens already shown.
     */
    val screenFlow = screens.receiveAsFlow()

    val chatsState = hcObserveChatsStateCounterUseCase.observeChatsStateCounter()

    /**
     * A getter, so each read fetches the config again and a changed view type is seen at once.
     */
    val chatsConfig: HcChatsConfig
        get() = hcGetSdkConfigUseCase.getChatsConfig()

    /**
     * The collection lasts until this view model's scope is cancelled.
     */
    init {
        launch {
            // A created chat marks the customer as having chats, so hasChatsList can then offer
            // the list when that chat is closed.
            messagesSender.events().collect { event ->
                if (event is MessagesSender.SendEvent.ChatCreated) setCustomerHaveChats(true)
            }
        }
    }

    /**
     * Each call sends exactly one screen; a call made before initialization waits rather than
     * failing.
     */
    fun openScreen(chatId: Int?, isBroadcastChat: Boolean, kbArticleUrl: String?, forceApplyLocaleFromUrl: Boolean) {
        launch {
            // Waits for the first state whose current value is initialized, then checks that value
            // for an error.
            val state = hcObserveSdkStateUseCase.observeSdkState().first { it.current.isInitialized() }.current
            if (state.isError()) {
                logger.logDebug(TAG, "Screens closed, SDK state: $state")
                // Closed makes the activity finish.
                screens.send(Screen.Closed)
                return@launch
            }

            try {
                hcLoadApplicationUseCase.loadApplication(force = false)
                // All three calls share one try, so a failed loadApplication also skips initSocket
                // and the unread check.
                hcInitSocketUseCase.initSocket()
                // Unread chats mean the customer has chats, also before the list has loaded.
                if (hcUnreadChatsCountUseCase.countUnreadChats() > 0) setCustomerHaveChats(true)
            } catch (e: Exception) {
                logger.logException(e)
            }

            // Priority: an article URL beats a chat id, which beats the view type; e.g. an intent
            // with both kb_article_url and id opens the article.
            screens.send(
                when {
                    kbArticleUrl != null -> Screen.KbArticle(kbArticleUrl, forceApplyLocaleFromUrl)
                    // The has-chats value is read after the unread check above has had a chance to
                    // set it.
                    chatId.isValid() -> Screen.Chat(chatId, isBroadcastChat, chatsState.value.getCustomerHasChats())
                    chatsConfig.chatViewType == HcChatViewType.KB_ONLY ||
                        chatsConfig.chatViewType == HcChatViewType.KB_FIRST -> Screen.Kb
                    else -> chatsScreen()
                }
            )
        }
    }

    /**
     * The last open chat comes back; otherwise the list when there is one to show.
     */
    fun chatsScreen(): Screen {
        val lastScreen = hcGetLastChatModelUseCase.getLastScreenModel()
        return when {
            // A stored last chat wins over the list, even when the customer has chats.
            lastScreen.hasLastChatId() ->
                Screen.Chat(lastScreen.lastChatId, lastScreen.isBroadcastChat, lastScreen.isCustomerHaveChats)
            // Without a list to show, the fallback is a Chat with a null id and no chats.
            hasChatsList() -> Screen.ChatsList
            else -> Screen.Chat(null, false, false)
        }
    }

    /**
     * False under CHAT_ONLY even when the customer has chats; otherwise it follows the has-chats
     * value of chatsState.
     */
    fun hasChatsList() =
        chatsState.value.getCustomerHasChats() && chatsConfig.chatViewType != HcChatViewType.CHAT_ONLY

    fun saveScreenTag(tag: String) = hcSaveScreenTagUseCase.saveScreenTag(tag)

    fun setCustomerHaveChats(haveChats: Boolean) = hcSetCustomerHaveChatsUseCase.setCustomerHaveChats(haveChats)

    /**
     * Runs on the SDK's scope, since this view model's scope is already cancelled.
     */
    override fun onCleared() {
        super.onCleared()
        sdkScope.launch { hcDisconnectSocketUseCase.disconnect() }
    }

    companion object {
        private const val TAG = "SyneVikMainViewModel"
    }
}
