package com.synevik.library.core

import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.synevik.library.base.BaseViewModel
import com.synevik.library.core.models.user.HCUser
import com.synevik.library.core.options.HCOptions
import com.synevik.library.core.options.theme.HCTheme
import com.synevik.library.repository.models.local.InitModel
import com.synevik.library.repository.models.remote.chats.chat_list_item.NChatData
import com.synevik.library.repository.models.socket.new_api.SSettings
import com.synevik.library.repository.models.socket.new_api.SUnreadChatsCount
import com.synevik.library.repository.models.socket.new_api.onliner.SUserChanged
import com.synevik.library.repository.remote.messages.MessagesSender
import com.synevik.library.repository.socket.SocketRepository
import com.synevik.library.repository.use_cases.HcCustomerInitializedUseCase
import com.synevik.library.repository.use_cases.HcGetInitDataUseCase
import com.synevik.library.repository.use_cases.HcGetLastChatModelUseCase
import com.synevik.library.repository.use_cases.HcGetLastChatUrlUseCase
import com.synevik.library.repository.use_cases.HcGetSdkConfigUseCase
import com.synevik.library.repository.use_cases.HcGetSdkStateUseCase
import com.synevik.library.repository.use_cases.HcGetUserModelUseCase
import com.synevik.library.repository.use_cases.HcLoadApplicationUseCase
import com.synevik.library.repository.use_cases.HcLogoutUseCase
import com.synevik.library.repository.use_cases.HcObserveSdkStateUseCase
import com.synevik.library.repository.use_cases.HcObserveSocketEventsUseCase
import com.synevik.library.repository.use_cases.HcPingUseCase
import com.synevik.library.repository.use_cases.HcSaveInitDataUseCase
import com.synevik.library.repository.use_cases.HcSaveLastChatIdUseCase
import com.synevik.library.repository.use_cases.HcSaveOptionsUseCase
import com.synevik.library.repository.use_cases.HcSendCustomerEventUseCase
import com.synevik.library.repository.use_cases.HcSetChatVisibilityUseCase
import com.synevik.library.repository.use_cases.HcSetSdkStateUseCase
import com.synevik.library.repository.use_cases.HcUnreadChatsCountUseCase
import com.synevik.library.repository.use_cases.HcUpdateUserUseCase
import com.synevik.library.ui.models.messages.MessageModel
import com.synevik.library.ui.models.organization.HcChatsConfig
import com.synevik.library.utils.constants.isValid
import com.synevik.library.utils.extensions.cancelNotifications
import com.synevik.library.utils.extensions.sendEventWithScreen
import com.synevik.library.utils.extensions.sendState
import com.synevik.library.utils.firebase.FirebaseServiceHelper
import com.synevik.library.utils.getKoin2
import com.synevik.library.utils.isPingEnabled
import com.synevik.library.utils.logger.HcLogger
import com.synevik.library.utils.theme_controller.ThemeController
import java.lang.ref.WeakReference
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import org.koin.core.Koin
import org.koin.core.component.KoinComponent

internal class SyneVikViewModel(
  private val context: Context,
  private val messagesSender: MessagesSender,
  private val themeController: ThemeController,
  private val logoutUseCase: HcLogoutUseCase,
  private val updateUserUseCase: HcUpdateUserUseCase,
  private val loadApplicationUseCase: HcLoadApplicationUseCase,
  private val customerInitializedUseCase: HcCustomerInitializedUseCase,
  private val pingUseCase: HcPingUseCase,
  private val unreadChatsCountUseCase: HcUnreadChatsCountUseCase,
  private val getUserUseCase: HcGetUserModelUseCase,
  private val getSdkStateUseCase: HcGetSdkStateUseCase,
  private val observeSdkStateUseCase: HcObserveSdkStateUseCase,
  private val setSdkStateUseCase: HcSetSdkStateUseCase,
  private val setChatVisibilityUseCase: HcSetChatVisibilityUseCase,
  private val sdkConfigUseCase: HcGetSdkConfigUseCase,
  private val saveOptionsUseCase: HcSaveOptionsUseCase,
  private val sendCustomerEventUseCase: HcSendCustomerEventUseCase,
  private val saveLastChatIdUseCase: HcSaveLastChatIdUseCase,
  private val getLastChatUrlUseCase: HcGetLastChatUrlUseCase,
  private val saveInitDataUseCase: HcSaveInitDataUseCase,
  private val getInitDataUseCase: HcGetInitDataUseCase,
  private val getLastChatModelUseCase: HcGetLastChatModelUseCase,
  private val observeSocketEventsUseCase: HcObserveSocketEventsUseCase,
  private val logger: HcLogger
) : BaseViewModel(), KoinComponent {
  private var pingJob: Job? = null
  
  /**
   * Held weakly, so the caller's lifetime is not extended. Only the callback from the latest
   * sendMessage receives sender events, and nothing is delivered once it has been collected.
   */
  private var callbackReference: WeakReference<Callback<String>?>? = null
  
  /**
   * The collectors start at construction, so sender, socket and state events are handled before
   * any public method is called.
   */
  init {
    startSenderEventCollection()
    startSocketEventCollection()
    startStateEventCollection()
  }
  
  override fun getKoin(): Koin {
    return getKoin2()
  }
  
  private fun startSenderEventCollection() {
    launch {
      messagesSender.events().collect { event ->
        when (event) {
          is MessagesSender.SendEvent.MessagesSent -> {
            onMessageSentData(event.chatId, event.message)
            callbackReference?.get()?.onSuccess(event.message.text.orEmpty())
          }
          
          is MessagesSender.SendEvent.MessageError -> {
            onMessageErrorData(event.chatId, event.exception)
            callbackReference?.get()?.onError("error_message_sending")
          }
          
          is MessagesSender.SendEvent.ChatCreated -> {
            onChatDataReceived(event.chatData)
            callbackReference?.get()?.onSuccess(event.chatData.lastMessage?.text.orEmpty())
          }
          else -> {}
        }
      }
    }
  }
  
  private fun startSocketEventCollection() {
    launch {
      observeSocketEventsUseCase.observeSocketEvents().collect { event ->
        when (event) {
          is SocketRepository.SocketEvent.CustomerChanged -> {
            onUserChangedData(event.userChangedData)
          }
          is SocketRepository.SocketEvent.ChatsUnreadChanged -> {
            onUnreadChatsData(event.data)
          }
          is SocketRepository.SocketEvent.TeamEnabled -> {
            onSettingsData(event.settings)
          }
          else -> {}
        }
      }
    }
  }
  
  private fun startStateEventCollection() {
    launch {
      observeSdkStateUseCase.observeSdkState().collect { data ->
        logger.logDebug("HCDLog", "Sdk state changed to: ${data.current}")
        context.sendState(data.current)
        
        // A blocked user also gets a close broadcast for the SDK screens listening for
        // HC_BROADCAST.
        if (data.current == SyneVik.State.ERROR_BLOCKED_USER) {
          sendCloseBroadcast()
        }
      }
    }
  }
  
  private fun checkCustomerInitialized(): Boolean {
    return customerInitializedUseCase.isCustomerInitialized()
  }
  
  private fun startPing() {
    if (!isPingEnabled()) return
    
    // At most one ping loop runs; logoutAsync clears pingJob so the next initialization can start
    // a new one.
    if (pingJob == null) {
      pingJob = launch {
        // Pinging stops on the first failure
        try {
          while (true) {
            pingUseCase.ping()
            // Pings every 30 s.
            delay(30000L)
          }
        } catch (e: Exception) {
          // delay throws CancellationException when logout cancels pingJob, and catch(Exception)
          // traps it; ensureActive rethrows it so a cancelled loop ends quietly instead of being
          // logged as a ping failure.
          coroutineContext.ensureActive()
          logger.logError("PING", e)
        }
      }
    }
  }
  
  /**
   * LocalBroadcastManager delivers only inside this process.
   */
  fun sendCloseBroadcast() {
    LocalBroadcastManager.getInstance(context).sendBroadcast(
      Intent("HC_BROADCAST").apply {
        putExtra("type", "close")
      }
    )
  }
  
  fun getLastChatUrl(): String? {
    return getLastChatUrlUseCase.getLastChatUrl()
  }
  
  fun getTheme(): HCTheme {
    return getChatsConfig().options.theme
  }
  
  fun getChatsConfig(): HcChatsConfig {
    return sdkConfigUseCase.getChatsConfig()
  }
  
  fun getSdkState(): SyneVik.State {
    return getSdkStateUseCase.getSdkState().current
  }
  
  fun getUser(): HCUser? {
    return getUserUseCase.getUser()
  }
  
  fun isUserBlocked(): Boolean {
    return getUser()?.blocked == true
  }
  
  /**
   * Does nothing unless both saved init data and a current user exist. isAutoload keeps the stored
   * credentials and options from being rewritten.
   */
  fun reinitialize() {
    val initModel = getInitDataUseCase.getInitData()
      ?: return
    val currentUser = getUser()
      ?: return
    
    init(
      organization = initModel.getOrganization(),
      appId = initModel.getId(),
      secret = initModel.getSecret(),
      user = currentUser,
      callback = null,
      opts = null,
      isAutoload = true
    )
  }
  
  fun getUnreadChatsCount(callback: Callback<Int>) {
    // When there is no customer yet or the user is blocked, 0 is reported through onSuccess rather
    // than as an error.
    if (!checkCustomerInitialized() || isUserBlocked()) {
      logger.logWarn(
        "HCLog",
        "Can't get unread chats count. User is not created or blocked. Returns 0"
      )
      callback.onSuccess(0)
      
      return
    }
    
    launch {
      try {
        val count = unreadChatsCountUseCase.countUnreadChats()
        callback.onSuccess(count)
      } catch (exception: Exception) {
        callback.onError(exception.localizedMessage ?: "unknown error")
      }
    }
  }
  
  fun saveOptions(options: HCOptions?) {
    // NonCancellable lets the options save and theme apply finish even if the view model scope is
    // cancelled.
    launch(NonCancellable) {
      val updatedOptions = saveOptionsUseCase.saveOptions(options)
        ?: return@launch
      themeController.applyTheme(updatedOptions.theme)
    }
  }
  
  fun init(
    organization: String,
    appId: Int,
    secret: String,
    user: HCUser?,
    callback: Callback<Any?>? = null,
    opts: HCOptions? = null,
    isAutoload: Boolean = false
  ) {
    val model = InitModel(organization, appId, secret)
    
    // With no user given, the stored user is used, which may also be null.
    val newUser = user
      ?: getUserUseCase.getUser()
    
    launch {
      // Only an explicit init persists credentials and options. Auto-loads reuse what is already
      // stored.
      if (!isAutoload) {
        saveInitDataUseCase.saveInitData(model)
        saveOptionsUseCase.saveOptions(opts)
      }
      
      runInitialization(newUser, callback, isAutoload)
    }
  }
  
  fun logout(removeServiceToken: Boolean, callback: Callback<Any?>?) {
    context.cancelNotifications()
    setSdkState(SyneVik.State.LOADING)
    // The logout work completes even if the scope is cancelled; notifications and the LOADING
    // state are handled synchronously first.
    launch(NonCancellable) {
      logoutAsync(removeServiceToken, callback)
    }
  }
  
  private suspend fun logoutAsync(removeServiceToken: Boolean, callback: Callback<Any?>?) {
    try {
      logoutUseCase.logout()
      
      if (removeServiceToken) {
        FirebaseServiceHelper().removePushService()
      }
    } catch (e: Exception) {
      logger.logError("logout", e)
      callback?.onError(e.localizedMessage ?: "unknown error")
      return
    } finally {
      pingJob?.cancel()
      pingJob = null
      
      setSdkState(SyneVik.State.READY)
    }
    callback?.onSuccess(null)
  }
  
  fun trackEvent(eventName: String, data: Map<String, Any?>, callback: Callback<Any?>?) {
    // Without an initialized customer, this returns without invoking the callback.
    if (!checkCustomerInitialized()) return
    
    launch(NonCancellable) {
      try {
        val result = sendCustomerEventUseCase.sendCustomerEvent(eventName, data)
        callback?.onSuccess(result)
      } catch (e: Exception) {
        e.printStackTrace()
        callback?.onError(e.localizedMessage ?: "Can't track event. Something went wrong.")
      }
    }
  }
  
  fun sendMessage(message: String?, isNewChat: Boolean, callback: Callback<String>?) {
    callbackReference = WeakReference(callback)
    // A null message is rejected right away; an empty string still goes through.
    if (message == null) {
      callbackReference?.get()?.onError("error_empty_message")
      return
    }
    
    launch {
      try {
        // The customer is created on demand before the first message can be sent.
        if (!checkCustomerInitialized()) {
          updateUserAsync(fromCurrentActivity = false, userData = null)
        }
      
        val messageParams = getLastChatModelUseCase.getLastScreenModel()
        val rawChatId = messageParams.lastChatId
        // An invalid stored chat id forces a new chat. Example: isNewChat = false with an invalid
        // id still sends with chatId = null.
        val newChat = isNewChat || !isValid(rawChatId)
        
        val chatId = if (newChat) null else rawChatId
        
        messagesSender.sendText(
          chatId = chatId,
          text = message
        )
        
      } catch (e: Exception) {
        logger.logError("sendMessage", e)
        callbackReference?.get()?.onError("error_message_sending")
      }
    }
  }
  
  private suspend fun runInitialization(
    userData: HCUser?,
    callback: Callback<Any?>?,
    isAutoInit: Boolean
  ) {
    setSdkState(SyneVik.State.LOADING)
    
    try {
      // Automatic re-initialization (reinitialize, unblock) loads the application without
      // messages.
      val hasLastMessage = !isAutoInit
      
      loadApplicationUseCase.loadApplication(force = hasLastMessage)
      
      if (!getChatsConfig().isChatVisible) {
        setSdkState(SyneVik.State.HIDDEN)
      }
      
      val userId = userData?.userId
      // A null or blank userId counts as unauthorized.
      val isAuthorized = !userId.isNullOrBlank()
      
      updateUserAsync(
        fromCurrentActivity = isAuthorized,
        userData = userData
      )
      
      startPing()
      setSdkState(SyneVik.State.READY)
      callback?.onSuccess(Any())
      
      logger.logInfo("HCLog", "SyneVik initialized successfully")
    } catch (e: Exception) {
      val error = e.localizedMessage ?: "application: unknown error"
      logger.logError("HCLog", "Initialization error: $error")
      
      // Matches the exact message thrown by updateUserAsync for a blocked user; any other failure
      // text, including a missing message, maps to ERROR_INITIALIZATION.
      val sdkState = when (error) {
        "user_blocked" -> SyneVik.State.ERROR_BLOCKED_USER
        else -> SyneVik.State.ERROR_INITIALIZATION
      }
      
      setSdkState(sdkState)
      callback?.onError(error)
    }
  }
  
  private fun onUserChangedData(data: SUserChanged) {
    // hasBlocked separates an absent flag from false. Unblocking re-initializes only if the SDK is
    // currently in the blocked state.
    if (data.hasBlocked()) {
      if (data.isBlocked()) {
        setSdkState(SyneVik.State.ERROR_BLOCKED_USER)
      } else if (getSdkState() == SyneVik.State.ERROR_BLOCKED_USER) {
        launch {
          runInitialization(getUser(), null, true)
        }
      }
    }
  }
  
  private fun onUnreadChatsData(data: SUnreadChatsCount) {
    context.sendEventWithScreen(
      eventType = SyneVik.Event.ON_UNREAD_COUNT_CHANGED,
      data = hashMapOf(
        "UNREAD_CHATS" to data.unreadChatsCount.toString()
      )
    )
  }
  
  private fun onSettingsData(data: SSettings) {
    // The visibility flag is saved whether it is on or off. Only a disabled team also switches the
    // state to HIDDEN.
    setChatVisibilityUseCase.setChatVisibility(data.isEnabled)
    if (!data.isEnabled) {
      setSdkState(SyneVik.State.HIDDEN)
    }
  }
  
  private fun onMessageErrorData(chatId: Int, exception: Exception) {
    logger.logDebug("HCLog", "onMessageError called. ChatId: $chatId", exception)
    
    context.sendEventWithScreen(
      eventType = SyneVik.Event.MESSAGE_SENDING,
      data = hashMapOf(
        "error" to "error_message_sending"
      )
    )
  }
  
  private fun onMessageSentData(chatId: Int, message: MessageModel) {
    context.sendEventWithScreen(
      eventType = SyneVik.Event.MESSAGE_SENDING,
      data = hashMapOf(
        "data" to message.text.orEmpty()
      )
    )
    // A message counts as a broadcast chat when it carries a label other than the private one,
    // which every own text message has.
    saveLastChatIdUseCase.saveLastChatId(
      chatId = chatId,
      isBroadcastChat = message.broadcast.let { it != null && it.type != MessageModel.Broadcast.Type.PRIVATE }
    )
  }
  
  private fun onChatDataReceived(chatData: NChatData) {
    context.sendEventWithScreen(
      eventType = SyneVik.Event.MESSAGE_SENDING,
      data = hashMapOf(
        "data" to chatData.lastMessage?.text.orEmpty()
      )
    )
    saveLastChatIdUseCase.saveLastChatId(
      chatId = chatData.id,
      isBroadcastChat = chatData.isBroadcastChat
    )
  }
  
  fun updateUser(
    user: HCUser?,
    force: Boolean,
    removeFirebaseToken: Boolean,
    callback: Callback<HCUser>?
  ) {
    launch(NonCancellable) {
      try {
        // A forced update logs out first, and only if a customer exists. Passing null keeps logout
        // from reporting to the caller's callback.
        if (force && checkCustomerInitialized()) {
          context.cancelNotifications()
          setSdkState(SyneVik.State.LOADING)
          logoutAsync(removeFirebaseToken, null)
        }
        
        val updatedUser = updateUserAsync(fromCurrentActivity = false, userData = user)
        callback?.onSuccess(updatedUser)
      } catch (e: Exception) {
        callback?.onError(e.localizedMessage ?: "unknown error")
      }
    }
  }
  
  private suspend fun updateUserAsync(fromCurrentActivity: Boolean, userData: HCUser?): HCUser {
    val updatedUser = updateUserUseCase.updateUser(userData, fromCurrentActivity)
      ?: throw Exception("Can't update user. User data is null.")
    
    // Checks the stored user after the update, so a block reported by the update stops the flow
    // with "user_blocked".
    if (isUserBlocked()) {
      setSdkState(SyneVik.State.ERROR_BLOCKED_USER)
      throw Exception("user_blocked")
    } else if (getSdkStateUseCase.getSdkState().current.isError()) {
      setSdkState(SyneVik.State.READY)
    }
    
    return updatedUser
  }
  
  fun setSdkState(state: SyneVik.State) {
    setSdkStateUseCase.setSdkState(state)
  }
  
  companion object
}
