/*
 * Drives the SDK's public calls the way a host app would, then checks both the SDK's own state and
 * the records StandInServer keeps. Each test calls the shared initialize or user helpers and waits
 * on a Result through await or waitFor. It then reads the server's lists ("devices", "customers",
 * "chats", "messages", "events", "auth") to confirm what arrived. The private helpers look up a
 * customer by user id, send a message and block until it is answered, and filter chats by numeric
 * customer id. Effects driven by the socket, such as coming online or being blocked, arrive after
 * initialize returns, so they are polled with waitFor.
 */
package com.synevik.library.core

import com.synevik.library.Result
import com.synevik.library.SdkTestApp
import com.synevik.library.StandInServer
import com.synevik.library.initialize
import com.synevik.library.user
import com.synevik.library.waitFor
import com.synevik.library.core.models.user.HCUser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The public calls of SyneVik, made as a host app makes them, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = SdkTestApp::class)
class SyneVikTest {

    /**
     * The !! makes a user with no server customer fail the test at once, rather than at a later
     * field read.
     */
    private fun customerOf(userId: String) = StandInServer.customer(userId)!!

    /**
     * Wraps sendMessage's callback in a Result and blocks on await, so the caller gets the value
     * or error before asserting. forceNewChat defaults to false, so repeated calls go to the last
     * chat.
     */
    private fun send(text: String, forceNewChat: Boolean = false) =
        Result<String>().also { SyneVik.sendMessage(text, forceNewChat, it) }.await("sendMessage")

    /**
     * Matches on the server record's integer customerId, not on the host's user id string.
     */
    private fun chatsOf(customerId: Int) = StandInServer.list("chats").filter { it.getInt("customerId") == customerId }

    @Test
    fun initProviderStartsTheSdkIdle() {
        // The Koin container already exists before any initialize call, while state is still IDLE
        // and isInitialized is false.
        assertNotNull(SyneVik.koinApp.koin)
        assertEquals(SyneVik.State.IDLE, SyneVik.state)
        assertFalse(SyneVik.isInitialized())
    }

    @Test
    fun initializeWithoutUserRegistersAVisitor() {
        // The device count is taken first so the new device can be found by index: with two
        // devices already stored, the visitor's is list("devices")[2].
        val before = StandInServer.list("devices").size
        val result = initialize()
        assertNull(result.error)
        assertEquals(SyneVik.State.READY, SyneVik.state)
        val device = StandInServer.list("devices")[before]
        // The customer goes online through the socket register, which can finish after
        // initialize's callback, so this polls instead of asserting once.
        waitFor("socket register") { StandInServer.list("customers").first { it.getInt("id") == device.getInt("customerId") }.getBoolean("online") }
    }

    @Test
    fun initializeWithUserPutsTheUserOnTheServer() {
        val result = initialize(user("u-init"))
        assertNull(result.error)
        assertEquals(SyneVik.State.READY, SyneVik.state)
        assertEquals("u-init", SyneVik.user?.userId)
        val customer = customerOf("u-init")
        assertEquals("Ann", customer.getString("name"))
        assertTrue(StandInServer.list("devices").any { it.getInt("customerId") == customer.getInt("id") })
        waitFor("socket register") { customerOf("u-init").getBoolean("online") }
    }

    @Test
    fun updateUserAndForceUpdateUserReachTheServer() {
        initialize(user("u-upd"))
        val updated = Result<HCUser>().also { SyneVik.updateUser(user("u-upd", "Bob"), it) }.await("updateUser")
        assertNull(updated.error)
        assertEquals("Bob", (updated.value as HCUser).name)
        assertEquals("Bob", customerOf("u-upd").getString("name"))

        // A different user id makes forceUpdateUser put a second customer, "u-upd2", on the server
        // rather than renaming "u-upd".
        val forced = Result<HCUser>().also { SyneVik.forceUpdateUser(user("u-upd2", "Cid"), it) }.await("forceUpdateUser")
        assertNull(forced.error)
        assertEquals("u-upd2", (forced.value as HCUser).userId)
        assertEquals("Cid", customerOf("u-upd2").getString("name"))
    }

    @Test
    fun sendMessageGoesToTheLastChatOrANewOne() {
        initialize(user("u-send"))
        val id = customerOf("u-send").getInt("id")
        // Echoed texts are compared after trim, so whitespace around them does not fail the check.
        assertEquals("Hello", send("Hello").value.toString().trim())
        assertEquals("Again", send("Again").value.toString().trim())
        // Two sends without forceNewChat share one chat; only the forced send below opens a
        // second.
        assertEquals(1, chatsOf(id).size)
        assertEquals("Fresh", send("Fresh", forceNewChat = true).value.toString().trim())
        val chats = chatsOf(id).map { it.getInt("id") }
        assertEquals(2, chats.size)
        // Pairs each stored message with its chat id in server list order, so the assertion checks
        // routing and order together: Hello and Again in the first chat, Fresh in the second.
        val texts = StandInServer.list("messages").filter { it.getInt("chat") in chats }.map { it.getInt("chat") to it.getString("text").trim() }
        assertEquals(listOf(chats[0] to "Hello", chats[0] to "Again", chats[1] to "Fresh"), texts)

        // An empty text makes no message, so the callback never hears back.
        val empty = Result<String>().also { SyneVik.sendMessage("", false, it) }
        // runCatching swallows the error waitFor raises when its condition never holds within the
        // given timeout.
        runCatching { waitFor("nothing", 1500) { empty.done } }
        assertFalse(empty.done)
        // Still three messages in these chats shows the empty send stored nothing.
        assertEquals(3, StandInServer.list("messages").count { it.getInt("chat") in chats })
    }

    @Test
    fun trackEventRecordsBothFormsAndFailsBeforeInitialize() {
        // Before initialize the error is already in the Result with no await, so the callback is
        // answered synchronously.
        val early = Result<Any?>().also { SyneVik.trackEvent("early", mapOf("a" to 1), it) }
        assertEquals("SDK is not initialized", early.error)

        initialize(user("u-event"))
        // Both trackEvent forms are checked: a name with a data map, and a name with a url and
        // title.
        assertNull(Result<Any?>().also { SyneVik.trackEvent("plan_chosen", mapOf("plan" to "pro"), it) }.await("trackEvent").error)
        assertNull(Result<Any?>().also { SyneVik.trackEvent("page", "https://shop.test/a", "A", it) }.await("trackEvent url").error)
        val id = customerOf("u-event").getInt("id")
        val events = StandInServer.list("events").filter { it.getInt("customerId") == id }
        // Events are stored in call order, and the url form keeps url and title as keys in its
        // data object.
        assertEquals(listOf("plan_chosen", "page"), events.map { it.getString("name") })
        assertEquals("pro", events[0].getJSONObject("data").getString("plan"))
        assertEquals("https://shop.test/a", events[1].getJSONObject("data").getString("url"))
        assertEquals("A", events[1].getJSONObject("data").getString("title"))
    }

    @Test
    fun unreadChatsCountIsOneAfterAnAgentReply() {
        initialize(user("u-unread"))
        send("Question")
        val chatId = chatsOf(customerOf("u-unread").getInt("id")).single().getInt("id")
        // The agent's reply is put straight into the server's chat, making that one chat unread
        // for the customer.
        StandInServer.agentMessage(chatId, "Answer")
        assertEquals(1, Result<Int>().also { SyneVik.getUnreadChatsCount(it) }.await("unread count").value)
    }

    @Test
    fun chatUrlFollowsTheBaseUrlSetting() {
        initialize(user("u-url"))
        // No message has been sent yet, so there is no chat and getChatUrl returns null.
        assertNull(SyneVik.getChatUrl())
        send("Link please")
        val chatId = chatsOf(customerOf("u-url").getInt("id")).single().getInt("id")
        // The URL is the server's base URL plus "v2/chats/" and the chat id; chat 7 would give
        // baseUrl + "v2/chats/7".
        assertEquals(StandInServer.baseUrl + "v2/chats/$chatId", SyneVik.getChatUrl())
    }

    @Test
    fun logoutClearsTheSessionOnBothSides() {
        initialize(user("u-out"))
        val id = customerOf("u-out").getInt("id")
        assertNull(Result<Any?>().also { SyneVik.logout(it) }.await("logout").error)
        // The server's auth log must hold a logout entry for this customer's id.
        assertTrue(StandInServer.list("auth").any { it.getString("action") == "logout" && it.getInt("customerId") == id })
        assertNull(SyneVik.user)
        // Logout clears the user but leaves the state READY rather than IDLE.
        assertEquals(SyneVik.State.READY, SyneVik.state)
    }

    @Test
    fun stateQueriesAnswerBeforeAndAfterInitialize() {
        // These queries answer before initialize: user is null, theme is not null and both
        // visibility checks are false.
        assertEquals(SyneVik.State.IDLE, SyneVik.state)
        assertNull(SyneVik.user)
        assertNotNull(SyneVik.theme)
        assertEquals("3.4.6", SyneVik.version)
        assertFalse(SyneVik.isChatVisible())
        assertFalse(SyneVik.isChatsListVisible())
        initialize(user("u-state"))
        assertTrue(SyneVik.isInitialized())
        assertEquals("u-state", SyneVik.user?.userId)
    }

    @Test
    fun blockingTheCustomerTurnsTheStateToBlocked() {
        initialize(user("u-block"))
        val id = customerOf("u-block").getInt("id")
        // The agent blocks the customer; sent again until the socket's subscription has reached the server.
        var tries = 0
        waitFor("blocked state") {
            // tries++ % 25 == 0 sends the block on the first poll and on every 25th after it
            // (polls 0, 25, 50 and so on).
            if (tries++ % 25 == 0) StandInServer.customerChanged(id, blocked = true)
            SyneVik.state == SyneVik.State.ERROR_BLOCKED_USER
        }
    }
}
