/*
 * Opens the chat screen the way a host app does, through SyneVik.showChatScreen under Robolectric,
 * and checks what the customer sees and what reaches StandInServer. chatOf signs a user in and
 * sends a first message, so a chat exists before open builds the activity and waits for the newest
 * message to be listed. The agent helper POSTs to the server's _agent/ endpoints to add replies,
 * typing, presence or latency. View checks walk the whole view tree with all and poll with
 * waitFor, while idle moves the main looper's clock on by a set time. screen is set by open and
 * torn down after each test.
 */
package com.synevik.library.ui.screens.chat.chat

import android.content.ClipboardManager
import android.content.Context
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import android.webkit.WebView
import com.synevik.library.R
import com.synevik.library.Result
import com.synevik.library.SdkTestApp
import com.synevik.library.StandInServer
import com.synevik.library.initialize
import com.synevik.library.user
import com.synevik.library.waitFor
import com.synevik.library.core.SyneVik
import com.synevik.library.databinding.FragmentHcChatBinding
import com.synevik.library.ui.screens.main.SyneVikMainActivity
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** The chat screen as a host app opens it with SyneVik.showChatScreen, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = SdkTestApp::class)
class ChatScreenTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Set by open; close checks isInitialized so tests that fail earlier do not also fail in
     * teardown.
     */
    private lateinit var screen: ActivityController<SyneVikMainActivity>

    /** The agent side of the stand-in server. */
    private fun agent(path: String, body: JSONObject) {
        val c = URL(StandInServer.baseUrl + "_agent/" + path).openConnection() as HttpURLConnection
        c.requestMethod = "POST"
        c.doOutput = true
        c.setRequestProperty("Content-Type", "application/json")
        // The body is sent as given, so callers put chatId into it themselves.
        c.outputStream.use { it.write(body.toString().toByteArray()) }
        // Reading the response completes the request, and it throws on an error status, so a
        // rejected agent call fails the test.
        c.inputStream.close()
    }

    /**
     * Defaults to agent 11; extra is filled in place, and its default is a fresh object on every
     * call.
     */
    private fun reply(chatId: Int, text: String, agentId: Int = 11, extra: JSONObject = JSONObject()) =
        agent("message", extra.put("chatId", chatId).put("text", text).put("agentId", agentId))

    /** A customer whose chat holds the customer's [first] message; returns the chat id. */
    private fun chatOf(userId: String, first: String = "Hello"): Int {
        initialize(user(userId))
        // The send is awaited so the chat exists on the server before it is looked up.
        Result<String>().also { SyneVik.sendMessage(first, false, it) }.await("sendMessage")
        val customerId = StandInServer.customer(userId)!!.getInt("id")
        // The newest chat among this customer's chats, because the server lists the chats of all
        // customers together.
        return StandInServer.list("chats").last { it.getInt("customerId") == customerId }.getInt("id")
    }

    /** SyneVik.showChatScreen, then the started screen until its chat shows [first] (the newest message). */
    private fun open(first: String = "Hello"): FragmentHcChatBinding {
        // The result is awaited so the activity intent has been recorded before it is read next.
        Result<Any?>().also { SyneVik.showChatScreen(null, it) }.await("showChatScreen")
        screen = Robolectric.buildActivity(SyneVikMainActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        waitFor("chat screen") { chat()?.view != null }
        val b = FragmentHcChatBinding.bind(chat()!!.requireView())
        // Matches by substring, because a row's text may carry more than the message itself.
        waitFor("first message") { shown(b).any { first in it } }
        return b
    }

    /** The screen closes, as the next test's app starts with no chat open. */
    @After
    fun close() {
        if (::screen.isInitialized) screen.pause().stop().destroy()
    }

    private fun chat() = screen.get().supportFragmentManager.findFragmentByTag("HcChatFragment")

    /**
     * Depth-first list of the view and all its descendants, parent before children.
     */
    private fun all(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { all(g.getChildAt(it)) } } ?: emptyList())

    private fun <T : View> find(v: View, type: Class<T>): List<T> = all(v).filterIsInstance(type)

    private fun texts(v: View) = find(v, TextView::class.java).filter { it.isShown }.map { it.text.toString() }

    /**
     * Only rows currently attached to the RecyclerView are its children, so rows scrolled out of
     * view are not included.
     */
    private fun shown(b: FragmentHcChatBinding) = texts(b.messagesList)

    private fun messagesIn(chatId: Int) = StandInServer.list("messages").filter { it.getInt("chat") == chatId }

    /**
     * single fails the test if the input area holds no EditText or more than one.
     */
    private fun input(b: FragmentHcChatBinding) = find(b.messageAreaContainer, EditText::class.java).single()

    /**
     * The last ImageButton in the input area is taken as the send button.
     */
    private fun sendButton(b: FragmentHcChatBinding) = find(b.messageAreaContainer, ImageButton::class.java).last()

    /**
     * Advances the looper clock by ms and runs every task that falls due within that time.
     */
    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * Also matches hidden views, and throws when no TextView has exactly this text.
     */
    private fun textView(root: View, text: String) = find(root, TextView::class.java).first { it.text.toString() == text }

    @Test
    @Config(qualifiers = "w400dp-h2000dp")
    fun historyShowsTextMarkdownTechAndFiles() {
        val chatId = chatOf("u-history")
        reply(chatId, "Plain answer")
        reply(chatId, "Bold answer", extra = JSONObject().put("markdownText", "**Bold** answer"))
        // A tech status-change message, which the check below expects to appear as a readable
        // status line rather than its raw text.
        reply(chatId, "chat_status_changed", extra = JSONObject().put("type", "tech").put("data", JSONObject().put("status", 3)))
        // A file-only message with empty text, expected to show the file's name.
        reply(chatId, "", extra = JSONObject().put("files", JSONArray().put(
            JSONObject().put("cdn_name", "report.pdf").put("original_filename", "report.pdf").put("extension", "pdf").put("size", 2048))))
        val b = open()
        waitFor("history") { shown(b).containsAll(listOf("Plain answer", "Bold answer", "Chat marked as Pending", "report.pdf")) }
        // The markdown is rendered, so no raw asterisks may show.
        assertFalse(shown(b).any { "**" in it })
    }

    @Test
    fun scrollingUpLoadsTheOlderPage() {
        // 25 messages in all, with Oldest first, more than the screen loads at first.
        val chatId = chatOf("u-paging", "Oldest")
        (1..24).forEach { reply(chatId, "Line $it") }
        val b = open("Line 24")
        assertFalse(shown(b).contains("Oldest"))
        // The scroll runs inside the poll because the item count grows as the older page arrives,
        // so the target position moves with it.
        waitFor("older page") { b.messagesList.scrollToPosition(b.messagesList.adapter!!.itemCount - 1); shown(b).contains("Oldest") }
    }

    @Test
    fun sendingTextShowsSendingThenSentAndReachesTheServer() {
        val chatId = chatOf("u-sending")
        val b = open()
        // An empty input leaves the button off, and a tap on it sends nothing.
        assertFalse(sendButton(b).isEnabled)
        sendButton(b).performClick()
        // This wait is meant to time out; runCatching swallows that failure, which only gives any
        // wrong send a second to reach the server.
        runCatching { waitFor("nothing", 1000) { messagesIn(chatId).size > 1 } }
        assertEquals(1, messagesIn(chatId).size)
        input(b).setText("New question")
        waitFor("send enabled") { sendButton(b).isEnabled }
        // The server answers late, so the row's clock shows before the tick.
        agent("latency", JSONObject().put("ms", 1000))
        sendButton(b).performClick()
        // Each change of the row's status icon is recorded once, as a resource id, in the order it
        // was seen.
        val icons = mutableListOf<Int>()
        try {
            waitFor("sent") {
                // The row is found by its text each time, because the RecyclerView may rebind or
                // replace its child views.
                val row = (0 until b.messagesList.childCount).map { b.messagesList.getChildAt(it) }.firstOrNull { "New question" in texts(it) }
                row?.findViewById<ImageView>(R.id.hc_sent_status)?.drawable?.let { shadowOf(it).createdFromResId }
                    ?.let { if (it != icons.lastOrNull()) icons += it }
                icons.lastOrNull() == R.drawable.hc_ic_done
            }
        } finally {
            // Runs even when the wait fails, so later requests are not slowed by the added
            // latency.
            agent("latency", JSONObject())
        }
        // The first icon recorded must be the clock, and the wait above has already required the
        // tick to be the last.
        assertEquals(R.drawable.hc_ic_watch_later, icons.first())
        assertEquals("New question", messagesIn(chatId).last().getString("text").trim())
    }

    @Test
    fun sendingEmptiesTheInputWithNoSavedDraft() {
        val chatId = chatOf("u-sent-input")
        val b = open()
        input(b).setText("Just once")
        waitFor("send enabled") { sendButton(b).isEnabled }
        sendButton(b).performClick()
        waitFor("input emptied") { input(b).text.isEmpty() }
        // Counting exact matches shows the text was sent once, not also kept and sent again as a
        // draft.
        val sent = { messagesIn(chatId).count { it.getString("text").trim() == "Just once" } }
        waitFor("message on the server") { sent() > 0 }
        assertEquals(1, sent())
    }

    @Test
    fun draftIsKeptWhenTheChatIsLeft() {
        chatOf("u-draft")
        var b = open()
        input(b).setText("Half a thought")
        // Leaving the screen is what saves the draft; idle gives the save time to finish before
        // the screen is opened again.
        screen.pause().stop().destroy()
        idle(500)
        b = open()
        waitFor("draft restored") { input(b).text.toString() == "Half a thought" }
    }

    @Test
    fun agentReplyShowsAndIsMarkedRead() {
        val chatId = chatOf("u-reply")
        val b = open()
        reply(chatId, "Live answer")
        waitFor("reply") { shown(b).contains("Live answer") }
        // all is true on an empty list, but the reply already shown on screen ensures at least one
        // agent message is checked.
        waitFor("read on the server") { messagesIn(chatId).filter { it.getString("from") == "agent" }.all { it.getBoolean("read") } }
        // Once the reply is read, the customer has no unread chats.
        assertEquals(0, Result<Int>().also { SyneVik.getUnreadChatsCount(it) }.await("unread").value)
    }

    @Test
    fun typingShowsTheAgentAndSendsTheCustomers() {
        val chatId = chatOf("u-typing")
        reply(chatId, "Let me check")
        val b = open("Let me check")
        val info = b.toolbarView.findViewById<TextView>(R.id.info_text)
        waitFor("agent typing") {
            // The typing event is sent again on each poll, so the indicator is still set when the
            // toolbar is read.
            agent("typing", JSONObject().put("chatId", chatId).put("agentId", 11).put("text", "Wait"))
            idle(200)
            "typing" in info.text.toString()
        }
        // The typing line starts with the agent's name, which the test expects to be Anna for
        // agent 11.
        assertTrue(info.text.toString(), info.text.startsWith("Anna"))
        // The customer types on, a key at a time, until the server hears of it.
        input(b).setText("Thanks")
        waitFor("customer typing on the server") {
            // Each poll adds a character, so the text keeps changing until a typing report reaches
            // the server; the match is by prefix for that reason.
            input(b).append(".")
            StandInServer.list("typing").any { it.getInt("chatId") == chatId && it.optString("messageText").startsWith("Thanks") }
        }
    }

    @Test
    fun toolbarShowsTheAgentsAndTheirOnlineState() {
        val chatId = chatOf("u-online")
        reply(chatId, "Ben here", agentId = 12)
        val b = open("Ben here")
        waitFor("agents") { "Ben" in texts(b.toolbarView).joinToString() }
        // Three seconds pass first, so the offline state checked next has had time to settle.
        idle(3000)
        val onliner = { find(b.toolbarView, View::class.java).filter { it.tag == "HCOnliner" } }
        // At least one presence dot must exist, and none may be visible before the agent goes
        // online.
        assertTrue(onliner().isNotEmpty() && onliner().none { it.visibility == View.VISIBLE })
        agent("online", JSONObject().put("agentId", 12).put("online", true))
        // idle inside the poll lets the presence update be delivered between checks.
        waitFor("online") { idle(300); onliner().any { it.visibility == View.VISIBLE } }
        agent("online", JSONObject().put("agentId", 12).put("online", false))
        waitFor("offline") { idle(300); onliner().none { it.visibility == View.VISIBLE } }
    }

    @Test
    fun copyingAMessagePutsItsTextOnTheClipboard() {
        val chatId = chatOf("u-copy")
        reply(chatId, "Order 4711 shipped")
        val b = open("Order 4711 shipped")
        // A long press opens the message menu as a dialog, read below from ShadowDialog.
        textView(b.messagesList, "Order 4711 shipped").performLongClick()
        idle(500)
        val menu = ShadowDialog.getLatestDialog().window!!.decorView
        var item: View = textView(menu, app.getString(R.string.hc_menu_copy_message))
        // Climbs from the label to the nearest ancestor with a click listener, which is the menu
        // item itself.
        while (!item.hasOnClickListeners()) item = item.parent as View
        item.performClick()
        val clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        waitFor("clipboard") { clipboard.primaryClip?.getItemAt(0)?.text?.toString() == "Order 4711 shipped" }
    }

    @Test
    fun aSecondMessageLeavesTheChatANormalOne() {
        val chatId = chatOf("u-second")
        // A second message in the same chat, which open then waits for as the newest one.
        Result<String>().also { SyneVik.sendMessage("Again", false, it) }.await("sendMessage")
        val b = open("Again")
        assertTrue(shown(b).any { "Hello" in it })
        // The chat URL is the server's base URL, then v2/chats/ and the chat id.
        assertEquals(StandInServer.baseUrl + "v2/chats/$chatId", SyneVik.getChatUrl())
    }

    @Test
    fun anArticleInAMessageOpensInTheChatAndClosesAgain() {
        val chatId = chatOf("u-article")
        // A message with no text and one knowledge-base item pointing to article 100, whose title
        // the server gives as Install the app.
        reply(chatId, "", extra = JSONObject().put("content", JSONArray().put(
            JSONObject().put("type", "knowledgeBase").put("id", 100).put("knowledgeBaseArticle", 100))))
        val b = open("Install the app")
        var card: View = textView(b.messagesList, "Install the app")
        // The card's click listener sits on an ancestor of the title, so the loop climbs the view
        // tree until it reaches it.
        while (!card.hasOnClickListeners()) card = card.parent as View
        card.performClick()
        // The article opens as a child fragment of the chat fragment, so it is looked up in the
        // child manager.
        val kb = { chat()!!.childFragmentManager.findFragmentByTag("HcKbBaseArticleFragment") }
        waitFor("article") { idle(50); kb()?.view?.findViewById<TextView>(R.id.articleTitle)?.text?.toString() == "Install the app" }
        val web = kb()!!.requireView().findViewById<WebView>(R.id.webview)
        // The article body is loaded with loadDataWithBaseURL, and the WebView's shadow keeps the
        // data it was last given.
        assertTrue("Download the app from the store" in shadowOf(web).lastLoadDataWithBaseURL.data)
        // The close control is the shown ImageView whose drawable was made from ic_hc_close.
        find(kb()!!.requireView(), ImageView::class.java).first { it.isShown && it.drawable?.let { d -> shadowOf(d).createdFromResId } == R.drawable.ic_hc_close }.performClick()
        waitFor("closed") { idle(50); kb() == null }
    }
}
