package com.synevik.library.core

import android.content.Context
import android.content.Intent
import android.text.format.DateFormat
import android.util.Log
import com.google.firebase.messaging.RemoteMessage
import com.synevik.library.R
import com.synevik.library.core.models.user.HCUser
import com.synevik.library.core.options.HCOptions
import com.synevik.library.core.options.theme.HCTheme
import com.synevik.library.di.articleRatingModule
import com.synevik.library.di.articleViewersModule
import com.synevik.library.di.commonModule
import com.synevik.library.di.connectivityModule
import com.synevik.library.di.customerModule
import com.synevik.library.di.dataModule
import com.synevik.library.di.mediaModule
import com.synevik.library.di.networkModule
import com.synevik.library.di.notificationsModule
import com.synevik.library.di.packageBase
import com.synevik.library.di.preChatModule
import com.synevik.library.di.settingsModule
import com.synevik.library.di.storageModule
import com.synevik.library.di.supportModule
import com.synevik.library.ui.models.PickerManager
import com.synevik.library.utils.checkContext
import com.synevik.library.utils.emojify.EmojiUtils
import com.synevik.library.utils.extensions.createNotificationChannel
import com.synevik.library.utils.extensions.initImageLoader
import com.synevik.library.utils.extensions.setIs24HourFormat
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.core.KoinApplication
import org.koin.core.logger.Level
import org.koin.dsl.koinApplication

/**
 * Public entry point. Most calls hand off to the router. Until initService has created it, those
 * calls do nothing and never invoke their callback.
 */
object SyneVik {

    const val TAG = "SyneVik"

    lateinit var koinApp: KoinApplication
    private var router: SyneVikRouter? = null

    const val UNREAD_CHATS = "UNREAD_CHATS"

    const val EVENTS = "HC_EVENTS"
    const val EVENT_DATA = "HC_EVENT_DATA"
    const val EVENT_TYPE = "HC_EVENT_TYPE"
    const val SCREEN_TYPE = "HC_SCREEN_TYPE"
    const val STATE_TYPE = "HC_STATE_TYPE"
    const val URL = "HC_URL"
    const val STATE = "HC_STATE"
    const val REMOTE_MESSAGE = "REMOTE_MESSAGE"

    enum class Screen {
        PRE_CHAT_FORM, CHAT, CHATS_LIST, IMAGE_PREVIEW, FILE_PICKER
    }

    enum class State {
        IDLE, READY, LOADING, HIDDEN, ERROR_BLOCKED_USER, ERROR_INITIALIZATION, ERROR_UNKNOWN;

        /**
         * Only these three states count as errors. IDLE, LOADING, READY and HIDDEN do not.
         */
        fun isError() = this == ERROR_BLOCKED_USER || this == ERROR_INITIALIZATION || this == ERROR_UNKNOWN
        /**
         * True once initialization has finished, whether it succeeded or failed. IDLE and LOADING
         * are the only states that count as not initialized.
         */
        fun isInitialized() = isError() || this == READY || this == HIDDEN
        fun isReady(): Boolean = this == READY

        /**
         * These are readable labels, not the constant names, so valueOf cannot turn them back into
         * a State.
         */
        override fun toString(): String {
            return when (this) {
                IDLE -> "Idle"
                READY -> "Ready"
                LOADING -> "Loading"
                HIDDEN -> "Hidden"
                ERROR_BLOCKED_USER -> "User is blocked"
                ERROR_INITIALIZATION -> "Initialization error"
                ERROR_UNKNOWN -> "Error unknown"
            }
        }
    }

    enum class Event {
        FIRST_MESSAGE,
        SCREEN_CLOSED,
        SCREEN_OPENED,
        CHAT_CREATED,
        MESSAGE_SENDING,
        ON_IMAGE_URL,
        ON_FILE_URL,
        ON_ANY_OTHER_URL,
        ON_UNREAD_COUNT_CHANGED,
        ON_FIREBASE_NOTIFICATION
    }

    /**
     * Fixed at build time. This does not read it from package metadata.
     */
    @JvmStatic
    val version: String
        get() = "3.4.6"

    internal fun initService(
        context: Context
    ) {
        // Setup runs only while the router or koinApp is missing. Once both exist, later calls do
        // nothing, so a changed context is ignored.
        if (router == null || !::koinApp.isInitialized) {
            // The picker authority comes from the host package, e.g. "com.example.app" gives
            // "com.example.app.synevik.picker.provider".
            PickerManager.pickerValue = context.applicationContext.packageName + ".synevik.picker.provider"
            // The clock format is read only here. Later system changes are not picked up while
            // setup is skipped.
            setIs24HourFormat(DateFormat.is24HourFormat(context))
            checkContext(context)

            // The router is assigned before Koin is built. If koinApplication throws, koinApp
            // stays uninitialized, so the guard lets a later call retry the whole setup.
            router = SyneVikRouter(context)

            // koinApplication builds a standalone container instead of the global one. SDK
            // dependencies are reached through koinApp and don't clash with a host app using Koin.
            koinApp = koinApplication {
                androidContext(context)
                // Koin logs only errors.
                androidLogger(Level.ERROR)
                modules(
                    listOf(
                        notificationsModule, customerModule, networkModule,
                        supportModule, packageBase, articleRatingModule,
                        storageModule, preChatModule, dataModule, connectivityModule,
                        articleViewersModule, settingsModule, commonModule, mediaModule
                    )
                )
            }

            initImageLoader(context)
            initNotifications(context)
            EmojiUtils.initEmojiData(context)

            // Reset comes last, after DI, image loading, notifications and emoji data are ready.
            router?.reset()
        }
    }

    private fun initNotifications(context: Context) {
        context.createNotificationChannel(
            "com.synevik.sdk.ANDROID.customer",
            R.string.hc_notification_channel_text
        )
    }

    /**
     * Initialize the SyneVik service
     *
     * @param appId [Int] - application ID
     * @param organization [String] - organization
     * @param secret [String] - secret key
     * @param user [HCUser] - User object
     * @param options [HCOptions] - UI options for customizing SDK interface
     */
    @JvmStatic
    @JvmOverloads
    fun initialize(
        organization: String,
        appId: Int,
        secret: String,
        user: HCUser? = null,
        options: HCOptions? = null,
        callback: Callback<Any?>? = null
    ) {
        // Without a router, this returns silently and the callback is never called.
        router?.login(organization, appId, secret, user, callback, options)
    }

    /**
     * Presents the chat screen
     *
     * @param options [HCOptions] - UI options for customizing SDK interface
     * @param callback errors and success result processing
     */
    @JvmStatic
    @JvmOverloads
    fun showChatScreen(
        options: HCOptions? = null,
        callback: Callback<Any?>? = null
    ) {
        router?.updateOptions(options, callback)
    }

    /**
     * Presents the specific article from the knowledge base
     *
     * @param articleUrl [String] - URL of the target article
     * @param forceApplyLocaleFromUrl [Boolean] - set true, if you want take locale from url
     * @param options [HCOptions] - UI options for customizing SDK interface
     * @param callback errors and success result processing
     */
    @JvmStatic
    @JvmOverloads
    fun showKbScreen(
        articleUrl: String,
        forceApplyLocaleFromUrl: Boolean = false,
        options: HCOptions? = null,
        callback: Callback<Any?>? = null
    ) {
        router?.openArticle(articleUrl, forceApplyLocaleFromUrl, options, callback)
    }

    @JvmStatic
    @JvmOverloads
    fun forceUpdateUser(
        user: HCUser?,
        callback: Callback<HCUser>? = null
    ) {
        // Unlike updateUser, this forces the update and closes on error.
        router?.updateUser(user, force = true, removeFirebaseToken = true, callback)
    }

    /**
     * Set new user data
     *
     * @param user [HCUser] - User object
     * @param callback errors and success result processing
     */
    @JvmStatic
    @JvmOverloads
    fun updateUser(
        user: HCUser?,
        callback: Callback<HCUser>? = null
    ) {
        router?.updateUser(user, force = false, removeFirebaseToken = false, callback)
    }

    /**
     * Sends "text" as a message to the chat
     *
     * @param forceNewChat [Boolean] - creates a new chat for the message when true
     * @param callback errors and success result processing
     */
    @JvmStatic
    @JvmOverloads
    fun sendMessage(
        text: String,
        forceNewChat: Boolean = false,
        callback: Callback<String>? = null
    ) {
        router?.sendMessage(text, forceNewChat, callback)
    }

    /**
     * Closes chat UI
     */
    @JvmStatic
    fun closeChat() {
        // Without this check, a half-set-up SDK could reach the router.
        if (!isInitialized()) {
            Log.e(HELP_CRUNCH_LOG, "Can't close chat. SDK is not initialized")
            return
        }

        // A missing router counts as nothing visible.
        val isChatVisible = router?.isChatOpen() ?: false
        val isChatsListVisible = router?.isChatsListOpen() ?: false

        if (isChatVisible || isChatsListVisible) {
            // Data is cleared only when a chat or chats-list screen is showing.
            router?.clearData()
        }
    }

    /**
     * Logs the user out
     *
     * @param callback errors and success result processing
     */
    @JvmStatic
    @JvmOverloads
    fun logout(
        callback: Callback<Any?>? = null
    ) {
        router?.logout(removeFirebaseToken = true, callback)
    }

    /**
     * All three must hold. A router that exists but hasn't finished logging in still reports
     * false.
     */
    @JvmStatic
    fun isInitialized() = router != null && ::koinApp.isInitialized && router?.isInitialized() == true

    /**
     * Check if chat screen is presented
     *
     * @return [Boolean]
     */
    @JvmStatic
    fun isChatVisible(): Boolean {
        return router?.isChatOpen() ?: false
    }

    @JvmStatic
    fun isChatsListVisible(): Boolean {
        return router?.isChatsListOpen() ?: false
    }

    @JvmStatic
    fun getUnreadChatsCount(callback: Callback<Int>) {
        // The callback never fires when the router is absent.
        router?.fetchChats(callback)
    }

    /**
     * Get the current chat link
     *
     * @return [String]
     */
    @JvmStatic
    fun getChatUrl(): String? {
        return router?.getSessionId()
    }

    @JvmStatic
    @JvmOverloads
    fun showNotification(
        message: RemoteMessage,
        backStackIntentsList: List<Intent>? = null
    ) {
        router?.handlePushMessage(message, backStackIntentsList)
    }

    /**
     * Tracks custom event
     *
     * @param eventName [String] - Name of the event
     * @param data [Map<String, Any>] - Data about event
     */
    @JvmStatic
    @JvmOverloads
    fun trackEvent(
        eventName: String,
        data: Map<String, Any>,
        callback: Callback<Any?>? = null
    ) {
        // Unlike most calls here, this reports the uninitialized case through the callback instead
        // of dropping it.
        if (isInitialized()) {
            router?.trackEvent(eventName, data, callback)
        } else {
            Log.e(HELP_CRUNCH_LOG, "Can't track event. SDK is not initialized")
            callback?.onError("SDK is not initialized")
        }
    }

    /**
     * Tracks custom event
     *
     * @param eventName [String] - Name of the event
     * @param url [String] - url, sent as "url" in the event data
     * @param urlTitle [String] - title for url, sent as "title" in the event data
     */
    @JvmStatic
    @JvmOverloads
    fun trackEvent(
        eventName: String,
        url: String? = null,
        urlTitle: String? = null,
        callback: Callback<Any?>? = null
    ) {
        if (!isInitialized()) {
            Log.e(HELP_CRUNCH_LOG, "Can't track event. SDK is not initialized")
            callback?.onError("SDK is not initialized")
            return
        }
        // Keys are added only for non-null arguments. With both null, an empty map is sent.
        val data = hashMapOf<String, String>()
        if (url != null) data["url"] = url
        if (urlTitle != null) data["title"] = urlTitle

        router?.trackEvent(eventName, data, callback)
    }

    /**
     * Returns current state of the SDK
     *
     * @return [State]
     */
    @JvmStatic
    val state get() = router?.getState() ?: State.IDLE

    /**
     * Current user SDK [HCUser]
     */
    @JvmStatic
    val user get() = router?.getUser()

    /**
     * With no router, a fresh default theme is built on each read.
     */
    @JvmStatic
    val theme get() = router?.getTheme() ?: HCTheme.Builder(HCTheme.Type.DEFAULT).build()
}
