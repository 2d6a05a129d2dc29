package example

import android.Manifest
import android.app.NotificationManager
import android.content.Context
import com.google.firebase.messaging.RemoteMessage
import com.synevik.library.Result
import com.synevik.library.SdkTestApp
import com.synevik.library.StandInServer
import com.synevik.library.waitFor
import com.synevik.library.core.Callback
import com.synevik.library.core.SyneVik
import com.synevik.library.core.models.user.HCUser
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Does what a host app does with the SDK, call by call, and prints what came back. */
@RunWith(RobolectricTestRunner::class)
@Config(application = SdkTestApp::class)
class SdkExampleHost {
    private fun show(call: String, result: Any?) = println("$call -> $result")

    private fun <T> call(name: String, start: (Callback<T>) -> Unit) {
        val result = Result<T>().also(start).await(name)
        show(name, result.error?.let { "error: $it" } ?: result.value)
    }

    @Test
    fun run() {
        // Its Application, SdkTestApp, has started Firebase as a host app with push does.
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        println("stand-in server: ${StandInServer.baseUrl}")
        show("state after start", SyneVik.state)
        show("version", SyneVik.version)

        val user = HCUser.Builder().withUserId("host-user-1").withName("Ann").withEmail("ann@example.com").build()
        call<Any?>("initialize(demo, 7, secret, user)") { SyneVik.initialize("demo", 7, "app-secret-7", user, null, it) }
        show("state", SyneVik.state)
        show("user", SyneVik.user)
        show("theme main color", SyneVik.theme.mainColor)
        show("isInitialized", SyneVik.isInitialized())
        call<HCUser>("updateUser(name = Ann Lee)") { SyneVik.updateUser(HCUser.Builder(user).withName("Ann Lee").build(), it) }

        call<String>("sendMessage(Hello)") { SyneVik.sendMessage("Hello", false, it) }
        call<String>("sendMessage(A new topic, forceNewChat)") { SyneVik.sendMessage("A new topic", true, it) }
        show("getChatUrl", SyneVik.getChatUrl())
        val chatId = StandInServer.list("chats").last().getInt("id")
        StandInServer.agentMessage(chatId, "Hi Ann, how can I help?")
        println("agent replied in chat $chatId")
        call<Int>("getUnreadChatsCount") { SyneVik.getUnreadChatsCount(it) }

        call<Any?>("trackEvent(plan_chosen, {plan=pro})") { SyneVik.trackEvent("plan_chosen", mapOf("plan" to "pro"), it) }
        call<Any?>("trackEvent(page, url, title)") { SyneVik.trackEvent("page", "https://shop.test/a", "Page A", it) }
        show("events on the server", StandInServer.list("events").map { "${it.getString("name")} ${it.get("data")}" })

        SyneVik.showNotification(
            RemoteMessage.Builder("demo@fcm.googleapis.com").setData(
                mapOf("type" to "message", "app" to "7", "sender" to "agent", "organization" to "demo",
                    "chatId" to "$chatId", "authorName" to "Agent", "text" to "Hi Ann, how can I help?")
            ).build()
        )
        val notifications = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        waitFor("notification") { notifications.getNotification(chatId) != null }
        show("showNotification: notification text", notifications.getNotification(chatId).extras.getCharSequence("android.text"))

        show("isChatVisible", SyneVik.isChatVisible())
        show("isChatsListVisible", SyneVik.isChatsListVisible())
        call<Any?>("showChatScreen") { SyneVik.showChatScreen(null, it) }
        show("started screen", shadowOf(app).nextStartedActivity?.component?.className)

        call<Any?>("logout") { SyneVik.logout(it) }
        show("state", SyneVik.state)
        show("user", SyneVik.user)
    }
}
