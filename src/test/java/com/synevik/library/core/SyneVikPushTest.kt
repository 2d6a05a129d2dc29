/*
 * Each test starts from a new SdkTestApp. It first initializes the SDK for a new user, sends a
 * message so StandInServer holds a chat, posts an agent reply there and clears notifications. It
 * then passes a RemoteMessage built by push() to the SDK. shown() runs the main looper until a
 * notification posted with the chat id as its id exists. The reply test checks the server's
 * messages instead.
 */
package com.synevik.library.core

import android.Manifest
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.core.app.RemoteInput
import com.google.firebase.messaging.RemoteMessage
import com.synevik.library.Result
import com.synevik.library.SdkTestApp
import com.synevik.library.StandInServer
import com.synevik.library.initialize
import com.synevik.library.user
import com.synevik.library.waitFor
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Push messages as the host hands them to the SDK, and the reply from the notification. */
@RunWith(RobolectricTestRunner::class)
@Config(application = SdkTestApp::class)
class SyneVikPushTest {
    private val app = RuntimeEnvironment.getApplication()
    private val manager get() = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    private val notifications get() = shadowOf(manager)
    private var chatId = 0

    @Before
    fun chatWithAnAgentMessage() {
        // Granted so the SDK is allowed to post notifications.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // nanoTime makes the user id new for each test, so each test gets its own customer and
        // chat.
        initialize(user("u-push-${System.nanoTime()}"))
        Result<String>().also { SyneVik.sendMessage("Hi", false, it) }.await("sendMessage")
        // The chat just created is the last one in the server's list.
        chatId = StandInServer.list("chats").last().getInt("id")
        StandInServer.agentMessage(chatId, "How can I help?")
        // Clears anything posted so far, so the waits below see only what the push posts.
        manager.cancelAll()
    }

    /**
     * Data fields of an agent message for this chat. Map addition lets the pairs in more replace
     * keys; for example, type becomes deeplink.
     */
    private fun push(text: String, vararg more: Pair<String, String>) = RemoteMessage.Builder("demo@fcm.googleapis.com").setData(
        mapOf("type" to "message", "app" to "7", "sender" to "agent", "organization" to StandInServer.ORG,
            "chatId" to "$chatId", "authorName" to "Agent", "text" to text) + more
    ).build()

    private fun shown(): Notification {
        waitFor("notification") { notifications.getNotification(chatId) != null }
        return notifications.getNotification(chatId)
    }

    @Test
    fun showNotificationShowsTheAgentMessage() {
        SyneVik.showNotification(push("How can I help?"))
        assertEquals("How can I help?", shown().extras.getCharSequence(Notification.EXTRA_TEXT).toString())
    }

    @Test
    fun aDeeplinkPushOpensItsLinkAndAnAvatarPushWithABadColourIsShown() {
        SyneVik.showNotification(push("Offer", "type" to "deeplink", "deeplink" to "app://offer"))
        waitFor("deeplink notification") { notifications.allNotifications.isNotEmpty() }
        // The content intent carries the deeplink as its data URI.
        assertEquals(Uri.parse("app://offer"), shadowOf(notifications.allNotifications.single().contentIntent).savedIntent.data)
        manager.cancelAll()
        // The .invalid host cannot resolve and the colour cannot be parsed, yet the text must
        // still be shown.
        SyneVik.showNotification(push("Look", "avatar" to "https://x.invalid/a.png", "color" to "not-a-colour"))
        assertEquals("Look", shown().extras.getCharSequence(Notification.EXTRA_TEXT).toString())
    }

    @Test
    fun replyFromTheNotificationReachesTheServer() {
        SyneVik.showNotification(push("How can I help?"))
        // The notification carries exactly one action, the reply.
        val action = shown().actions.single()
        val reply = Intent().also {
            RemoteInput.addResultsToIntent(
                arrayOf(RemoteInput.Builder("HC_EXTRA_TEXT_REPLY").build()), it,
                Bundle().apply { putCharSequence("HC_EXTRA_TEXT_REPLY", "Thanks") }
            )
        }
        // Sends the action's PendingIntent with the typed text filled in, as the system does after
        // an inline reply.
        action.actionIntent.send(app, 0, reply)
        waitFor("reply on the server") {
            // Polls the server's messages for this chat's Thanks.
            StandInServer.list("messages").any { it.getInt("chat") == chatId && it.optString("text").trim() == "Thanks" }
        }
    }

    @Test
    fun messagingServiceShowsTheSameMessage() {
        // Goes through the messaging service's onMessageReceived instead of calling the SDK
        // directly.
        Robolectric.buildService(HCFirebaseMessagingService::class.java).create().get().onMessageReceived(push("Still there?"))
        assertEquals("Still there?", shown().extras.getCharSequence(Notification.EXTRA_TEXT).toString())
    }
}
