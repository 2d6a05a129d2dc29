/*
 * Drives SyneVikMainActivity under Robolectric to check the chats list. The tests cover which
 * screen showChatScreen opens and each row's agent, last message, draft and unread mark. They also
 * cover opening and creating chats, the new-chat limit and closing everything. Before each test
 * the application settings on StandInServer are switched to tabs_option 0 through the
 * _agent/application endpoint; afterwards the screen is torn down and those settings are reset.
 * customerWithChats signs the user in and creates chats first, and showTheList opens the last chat
 * and goes back to reach the list.
 */
package com.synevik.library.ui.screens.chats_list

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.synevik.library.R
import com.synevik.library.Result
import com.synevik.library.SdkTestApp
import com.synevik.library.StandInServer
import com.synevik.library.core.SyneVik
import com.synevik.library.initialize
import com.synevik.library.ui.screens.chat.chat.HcChatFragment
import com.synevik.library.ui.screens.main.SyneVikMainActivity
import com.synevik.library.user
import com.synevik.library.utils.views.input.HcInputView
import com.synevik.library.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONObject
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer

/** The main activity and the chats list, opened as a host app opens them, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = SdkTestApp::class)
class ChatsListTest {

    private lateinit var screen: ActivityController<SyneVikMainActivity>
    private val activity get() = screen.get()

    /** The stand-in's application is chat-only (tabs_option 1), which has no chats list: chat first has. */
    @Before
    fun chatFirst() = application(JSONObject().put("attributes", JSONObject().put("tabs_option", 0)))

    @After
    fun closeScreens() {
        // One test destroys the activity itself, so teardown skips an activity that is already
        // destroyed.
        if (::screen.isInitialized && !activity.isDestroyed) screen.pause().stop().destroy()
        // Puts the server's application settings back as they were for the next test.
        application(JSONObject().put("reset", true))
    }

    /**
     * Reading the response completes the request and throws on an error status, so a rejected
     * settings change fails the test.
     */
    private fun application(settings: JSONObject) = (URL(StandInServer.baseUrl + "_agent/application").openConnection() as HttpURLConnection).run {
        requestMethod = "POST"
        doOutput = true
        setRequestProperty("Content-Type", "application/json")
        outputStream.use { it.write(settings.toString().toByteArray()) }
        inputStream.close()
    }

    private fun showChatScreen() {
        // Pausing the choreographer makes frame callbacks run only as the looper's clock is
        // advanced.
        ShadowChoreographer.setPaused(true)
        SyneVik.showChatScreen()
        // The started activity is only recorded by Robolectric, so it is built here from that
        // intent.
        screen = Robolectric.buildActivity(SyneVikMainActivity::class.java, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity).setup()
    }

    /** showChatScreen brings back the last chat (SyneVik.sendMessage's); back from it goes to the list. */
    private fun showTheList() {
        showChatScreen()
        waitFor("last chat") { openChat()?.view != null }
        activity.onBackPressedDispatcher.onBackPressed()
        // The list is reached once the chat fragment is gone and the list view exists.
        waitFor("chats list") { openChat() == null && activity.findViewById<View>(R.id.chats_list) != null }
    }

    /** A customer with one chat per text; the agent answers the texts starting with "?". */
    private fun customerWithChats(userId: String, vararg texts: String): List<Int> {
        initialize(user(userId))
        return texts.map { text ->
            Result<String>().also { SyneVik.sendMessage(text, true, it) }.await("sendMessage")
            // Takes the server's newest chat of all, which right after the send is this one; texts
            // starting with ? get an agent answer in it.
            StandInServer.list("chats").last().getInt("id").also { if (text.startsWith("?")) StandInServer.agentMessage(it, "Answer to $text") }
        }
    }

    /**
     * The chat fragment is looked up by the container it is placed in, and is null when none is
     * shown.
     */
    private fun openChat() = activity.supportFragmentManager.findFragmentById(R.id.chat_fragment_container) as HcChatFragment?

    private val list get() = activity.findViewById<RecyclerView>(R.id.chats_list)

    /** The rows as (agent, last message, unread mark). */
    private fun rows(): List<Triple<String, String, Boolean>> = (0 until list.childCount).map { list.getChildAt(it) }
        .filter { it.findViewById<View>(R.id.hc_chat_name) != null }.map {
            // Only children with a name view count as rows, so other items in the list are
            // skipped; a row is unread when its mark is VISIBLE.
            Triple(it.findViewById<TextView>(R.id.hc_chat_name).text.toString(), it.findViewById<TextView>(R.id.hc_chat_message).text.toString(),
                it.findViewById<View>(R.id.hc_chat_unread).visibility == View.VISIBLE)
        }

    /**
     * rows throws while the list does not exist yet, and runCatching turns that into false so the
     * poll simply tries again.
     */
    private fun waitForRows(what: String, done: (List<Triple<String, String, Boolean>>) -> Boolean) =
        waitFor(what) { runCatching { done(rows()) }.getOrDefault(false) }

    @Test
    fun showChatScreenWithoutChatsOpensANewChat() {
        initialize(user("u-cl-none"))
        showChatScreen()
        waitFor("chat screen") { openChat() != null && SyneVik.isChatVisible() }
        // With no chats, the screen opens a new chat, which has no chat_id argument.
        assertNull(openChat()!!.arguments!!.get("chat_id"))
        assertFalse(SyneVik.isChatsListVisible())
    }

    @Test
    fun showChatScreenListsTheChatsWithLastMessageAgentAndUnreadMark() {
        customerWithChats("u-cl-list", "?First", "Second")
        showTheList()
        waitForRows("two rows") { it.size == 2 }
        assertTrue(SyneVik.isChatsListVisible())
        assertFalse(SyneVik.isChatVisible())
        // The last chat was just open, so it is read; the other one holds the agent's answer.
        assertTrue(rows().toString(), Triple("Anna Lind", "Answer to ?First", true) in rows())
        assertTrue(rows().toString(), rows().any { it.second.endsWith("Second") && !it.third })
    }

    @Test
    fun aDraftLeftInAChatShowsInItsRow() {
        customerWithChats("u-cl-draft", "Hello")
        showChatScreen()
        waitFor("last chat") { openChat()?.view != null }
        activity.findViewById<HcInputView>(R.id.message_area_container).setText("Half a thought")
        activity.onBackPressedDispatcher.onBackPressed()
        // A draft replaces the last message in its row, with a Draft: prefix.
        waitForRows("draft row") { rows -> rows.any { it.second == "Draft: Half a thought" } }
    }

    @Test
    fun openingAChatFromTheListOpensIt() {
        val (first) = customerWithChats("u-cl-open", "?Only")
        showTheList()
        waitForRows("row") { it.size == 1 }
        list.getChildAt(0).performClick()
        waitFor("chat screen") { openChat() != null && SyneVik.isChatVisible() }
        // The opened chat must be the one the row stands for.
        assertEquals(first, openChat()!!.arguments!!.get("chat_id"))
    }

    @Test
    fun newChatFromTheListFollowsTheCreationThreshold() {
        customerWithChats("u-cl-limit", "?One")
        showTheList()
        val button = { activity.findViewById<View>(R.id.create_chat_button_container) }
        val limit = { activity.findViewById<View>(R.id.conversation_limit_view) }
        // With a single chat, the new-chat button shows and the limit view does not.
        waitFor("new chat allowed") { button()?.isShown == true && limit()?.isShown == false }
        button().performClick()
        waitFor("new chat screen") { openChat() != null }
        // The button opens a new chat, which has no chat_id argument yet.
        assertNull(openChat()!!.arguments!!.get("chat_id"))

        // Two more chats within the minute reach the application's count of 3.
        for (text in listOf("Two", "Three")) Result<String>().also { SyneVik.sendMessage(text, true, it) }.await("sendMessage")
        // At the limit, the limit view shows and the new-chat button is hidden.
        waitFor("limit shown") { limit().visibility == View.VISIBLE && button().visibility != View.VISIBLE }
    }

    @Test
    fun theListUpdatesWhenAnAgentReplies() {
        // The first chat, Hello, is the one that receives the live answer below.
        val (chat) = customerWithChats("u-cl-live", "Hello", "?Last")
        showTheList()
        waitForRows("rows") { it.size == 2 }
        StandInServer.agentMessage(chat, "Live answer")
        // The agent's new message moves its chat to the top row and marks it unread.
        waitForRows("agent reply in the top row, unread") { it.first().second == "Live answer" && it.first().third }
    }

    @Test
    fun closeChatClosesTheScreens() {
        customerWithChats("u-cl-close", "?Hello")
        showTheList()
        waitForRows("row") { it.size == 1 }
        list.getChildAt(0).performClick()
        waitFor("chat screen") { SyneVik.isChatVisible() }
        SyneVik.closeChat()
        // closeChat finishes the activity; the test then ends the activity's lifecycle itself, so
        // neither screen counts as visible afterwards.
        waitFor("activity finishing") { activity.isFinishing }
        screen.pause().stop().destroy()
        assertFalse(SyneVik.isChatVisible())
        assertFalse(SyneVik.isChatsListVisible())
    }
}
