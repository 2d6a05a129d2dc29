/*
 * Exposes the SDK's public operations by forwarding most of them to a SyneVikViewModel that is
 * resolved lazily from the Koin instance returned by getKoin2. The one exception is push display,
 * which runs on the stored context instead. The open-state checks call static methods on the chat
 * and chats-list fragments. updateOptions and openArticle both store the options first and then go
 * through openMainActivity. That method checks whether the user is blocked, reports the result to
 * the callback and only then launches the main screen.
 */
package com.synevik.library.core

import android.app.ActivityOptions
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.core.os.bundleOf
import com.google.firebase.messaging.RemoteMessage
import com.synevik.library.R
import com.synevik.library.core.models.user.HCUser
import com.synevik.library.core.options.HCOptions
import com.synevik.library.core.options.theme.HCTheme
import com.synevik.library.ui.screens.chat.chat.HcChatFragment
import com.synevik.library.ui.screens.chats_list.HcChatsListFragment
import com.synevik.library.ui.screens.main.SyneVikMainActivity
import com.synevik.library.utils.extensions.showPushNotification
import com.synevik.library.utils.getKoin2
import org.koin.core.Koin
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Thin facade over SyneVikViewModel. Apart from the push, open-state and blocked-user checks,
 * every call is forwarded to the view model.
 */
internal class SyneVikRouter(
    private val context: Context,
) : KoinComponent {
    /**
     * Resolved on first use, so the view model comes from whatever Koin instance getKoin returns
     * at that moment.
     */
    private val viewModel: SyneVikViewModel by inject()

    /**
     * Points this component's inject() at the container from getKoin2 rather than at the default
     * global Koin context.
     */
    override fun getKoin(): Koin {
        return getKoin2()
    }

    fun login(
        organisation: String,
        appId: Int,
        secret: String,
        user: HCUser?,
        callback: Callback<Any?>?,
        options: HCOptions?,
    ) {
        viewModel.init(organisation, appId, secret, user, callback, options)
    }

    /**
     * Clearing data is implemented as a close broadcast from the view model.
     */
    fun clearData() {
        viewModel.sendCloseBroadcast()
    }

    /**
     * The session id reported to callers is the view model's last chat URL.
     */
    fun getSessionId(): String? {
        return viewModel.getLastChatUrl()
    }

    fun getTheme(): HCTheme {
        return viewModel.getTheme()
    }

    fun getState(): SyneVik.State {
        return viewModel.getSdkState()
    }

    fun getUser(): HCUser? {
        return viewModel.getUser()
    }

    fun isChatOpen(): Boolean {
        return HcChatFragment.isChatResumed()
    }

    fun isChatsListOpen(): Boolean {
        return HcChatsListFragment.isAvailable()
    }

    /**
     * Derived from the same state getState returns, so the two cannot disagree.
     */
    fun isInitialized(): Boolean {
        return viewModel.getSdkState().isInitialized()
    }

    fun reset() {
        viewModel.reinitialize()
    }

    fun updateUser(
        user: HCUser?,
        force: Boolean,
        removeFirebaseToken: Boolean,
        callback: Callback<HCUser>?,
    ) {
        // Wraps the nullable caller callback in a non-null Callback, so the view model always gets
        // one and a missing caller callback simply drops the result.
        viewModel.updateUser(
            user = user,
            force = force,
            removeFirebaseToken = removeFirebaseToken,
            callback = object : Callback<HCUser>() {
                override fun onSuccess(result: HCUser) {
                    callback?.onSuccess(result)
                }

                override fun onError(message: String) {
                    callback?.onError(message)
                }
            }
        )
    }

    fun fetchChats(callback: Callback<Int>) {
        viewModel.getUnreadChatsCount(callback)
    }

    fun trackEvent(eventName: String, data: Map<String, Any?>, callback: Callback<Any?>?) {
        viewModel.trackEvent(eventName, data, callback)
    }

    fun logout(removeFirebaseToken: Boolean, callback: Callback<Any?>?) {
        viewModel.logout(removeFirebaseToken, callback)
    }

    fun updateOptions(options: HCOptions?, callback: Callback<Any?>?) {
        viewModel.saveOptions(options)
        // An empty bundle opens the main screen with no article extras, so only the newly saved
        // options change what it shows.
        val bundle = bundleOf()

        openMainActivity(bundle, callback)
    }

    fun openArticle(
        articleUrl: String,
        forceApplyLocaleFromUrl: Boolean,
        options: HCOptions?,
        callback: Callback<Any?>?,
    ) {
        viewModel.saveOptions(options)
        val bundle = bundleOf(
            "kb_article_url" to articleUrl,
            "use_kb_article_url_locale" to forceApplyLocaleFromUrl,
        )

        // The article URL and locale flag travel as intent extras under the keys above and are
        // read by the main activity.
        openMainActivity(bundle, callback)
    }

    fun handlePushMessage(message: RemoteMessage, backStackIntentsList: List<Intent?>?) {
        context.showPushNotification(message, backStackIntentsList)
    }

    fun sendMessage(text: String?, forceNewChat: Boolean, callback: Callback<String>?) {
        viewModel.sendMessage(text, forceNewChat, callback)
    }

    /**
     * The callback reports only whether the launch was allowed. For a blocked user it gets
     * "user_blocked" and no activity starts. Otherwise onSuccess(null) fires before startActivity
     * is called.
     */
    private fun openMainActivity(bundle: Bundle, callback: Callback<Any?>?) {
        if (viewModel.isUserBlocked()) {
            callback?.onError("user_blocked")
            return
        }

        callback?.onSuccess(null)

        val intent = SyneVikMainActivity.getIntent(context)
        intent.putExtras(bundle)
        // NEW_TASK is required by Android when starting an activity from a non-Activity context.
        // EXCLUDE_FROM_RECENTS keeps the task out of the recents list.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
        // Slides the new screen up from the bottom and uses the no-op animation for the outgoing
        // one.
        val options = ActivityOptions.makeCustomAnimation(
            context, R.anim.anim_hc_slide_in_bottom, R.anim.anim_hc_none,
        )

        context.startActivity(intent, options.toBundle())
    }
}
