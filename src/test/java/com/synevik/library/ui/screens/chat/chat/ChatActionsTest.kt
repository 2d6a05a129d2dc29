/*
 * Drives the chat screen under Robolectric as a customer would, and checks both the views and the
 * records that StandInServer lists. openChat signs a user in and sends a first message so the
 * server holds a chat. It then builds the activity from the intent that showChatScreen starts, and
 * waits until that chat's messages are listed. Each test then acts for the agent through agent and
 * botAsks, which POST JSON to the server's _agent/ endpoints with the current chatId added.
 * openChat must run before any agent call, and closeScreen tears the activity down after each
 * test.
 */
package com.synevik.library.ui.screens.chat.chat

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.synevik.library.R
import com.synevik.library.Result
import com.synevik.library.SdkTestApp
import com.synevik.library.StandInServer
import com.synevik.library.core.SyneVik
import com.synevik.library.initialize
import com.synevik.library.ui.screens.main.SyneVikMainActivity
import com.synevik.library.user
import com.synevik.library.utils.views.chat_bot_views.AnswerSelectionView
import com.synevik.library.utils.views.input.HcInputView
import com.synevik.library.utils.views.rating_view.HCRatingView
import com.synevik.library.waitFor
import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog

/** Ending, rating and answering a bot in the chat screen, as a customer does, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = SdkTestApp::class)
class ChatActionsTest {
    /**
     * Set only by openChat; closeScreen checks isInitialized, so a test that fails before openChat
     * does not fail again in teardown.
     */
    private lateinit var screen: ActivityController<SyneVikMainActivity>
    private val activity get() = screen.get()
    /**
     * Stays -1 until openChat finds the chat, and agent writes whatever value it holds into every
     * request, so agent calls need openChat first.
     */
    private var chatId = -1

    /**
     * Null until the fragment with this tag has been added to the activity.
     */
    private fun chat() = activity.supportFragmentManager.findFragmentByTag("HcChatFragment") as HcChatFragment?

    /** A customer with one chat opens the chat screen from the host app. */
    private fun openChat(userId: String) {
        // With the choreographer paused, frame callbacks run only as the looper's clock is
        // advanced, not as soon as they are posted.
        ShadowChoreographer.setPaused(true)
        initialize(user(userId))
        // Awaiting the send makes sure the chat exists on the server before it is looked up below.
        Result<String>().also { SyneVik.sendMessage("Hello", false, it) }.await("sendMessage")
        val customerId = StandInServer.customer(userId)!!.getInt("id")
        // The server's list holds every customer's chats, so only this customer's are kept and the
        // newest of them is taken.
        chatId = StandInServer.list("chats").last { it.getInt("customerId") == customerId }.getInt("id")
        // A null error means the screen request succeeded, so an intent was recorded for the next
        // step to read.
        assertNull(Result<Any?>().also { SyneVik.showChatScreen(null, it) }.await("showChatScreen").error)
        // Robolectric records started activities instead of launching them; nextStartedActivity
        // takes the recorded intent so the test can build the activity itself.
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        screen = Robolectric.buildActivity(SyneVikMainActivity::class.java, intent).setup()
        // Both conditions are needed: the fragment must be showing this chat, and the list must
        // have at least one item, which shows the history has loaded.
        waitFor("chat $chatId with its messages") {
            chat()?.arguments?.get("chat_id") == chatId && activity.findViewById<RecyclerView>(R.id.messages_list).adapter!!.itemCount > 0
        }
    }

    /** The screen closes, as the user leaves it, so the next test's process starts with no chat shown. */
    @After
    fun closeScreen() {
        // The controller steps through the lifecycle in order, pause, stop and then destroy, as a
        // user leaving the screen would.
        if (::screen.isInitialized) screen.pause().stop().destroy()
    }

    /**
     * Puts chatId into the caller's body object itself, then POSTs it; reading the response stream
     * completes the request, and HttpURLConnection throws there on an error status, which fails
     * the test.
     */
    private fun agent(path: String, body: JSONObject) = (URL(StandInServer.baseUrl + "_agent/" + path).openConnection() as HttpURLConnection).run {
        requestMethod = "POST"; doOutput = true; setRequestProperty("Content-Type", "application/json")
        outputStream.use { it.write(body.put("chatId", chatId).toString().toByteArray()) }
        inputStream.close()
    }

    /**
     * locked and the field parameters make the message a bot question; externalId names the
     * question in the message text.
     */
    private fun botAsks(externalId: String, parameters: JSONObject) =
        agent("message", JSONObject().put("text", "Bot asks $externalId").put("externalId", externalId).put("locked", true).put("parameters", parameters))

    /**
     * Depth-first, parent before children, so the root comes first and every descendant follows
     * it.
     */
    private fun views(root: View): List<View> = listOf(root) + ((root as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())
    /**
     * isShown also needs every ancestor to be visible, so hidden copies of the same text are
     * skipped; null when nothing matches.
     */
    private fun shownText(root: View, text: String) = views(root).firstOrNull { it is TextView && it.isShown && it.text.toString() == text }
    private fun string(id: Int) = activity.getString(id)
    /**
     * Only this chat's answers to bot questions, in the order the server lists them.
     */
    private fun replies() = StandInServer.list("messages").filter { it.getInt("chat") == chatId && it.getString("type") == "optionSelectionReply" }

    @Test
    fun endingTheChatClosesItOnTheServerAndOffersANewChat() {
        openChat("u-end")
        // Ending goes through three steps: the more menu, its first item, then the confirm button
        // of the dialog that item opens.
        activity.findViewById<View>(R.id.action_more).performClick()
        // The menu's RecyclerView lays out its rows later than the dialog appears, so the wait is
        // for position 0's view holder to exist.
        waitFor("end chat menu") { ShadowDialog.getLatestDialog()?.findViewById<RecyclerView>(R.id.menu_list)?.findViewHolderForAdapterPosition(0) != null }
        ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.menu_list).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        waitFor("end chat dialog") { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.ok_btn) != null }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.ok_btn).performClick()

        // Polls the server's record of this chat until its status field reads 5.
        waitFor("chat closed on the server") { StandInServer.list("chats").first { it.getInt("id") == chatId }.getInt("status") == 5 }

        val newChat = string(R.string.hc_start_new_chat)
        val input = activity.findViewById<View>(R.id.message_area_container)
        // Once closed, the input area shows the start-new-chat text; the test looks for it inside
        // that area only.
        waitFor("closed chat with a new chat button") { shownText(input, newChat) != null }
        shownText(input, newChat)!!.performClick()
        // A new chat is told apart by having no chat_id argument while its view exists.
        waitFor("a new chat") { chat()?.let { it.arguments?.get("chat_id") == null && it.view != null } == true }
    }

    @Test
    fun ratingTheChatStoresTheRatingOnTheServer() {
        openChat("u-rate")
        // The close request carries ratingType 3, and the assertion at the end expects the stored
        // rating to be 3 after the excellent option is chosen.
        agent("close", JSONObject().put("ratingType", 3))
        val container = activity.findViewById<View>(R.id.hc_additional_widgets_container)
        waitFor("rating prompt") { views(container).any { it is HCRatingView && it.isShown } }
        // The label's parent is taken as the whole option, whose centre is tapped below.
        val excellent = shownText(container, string(R.string.hc_chat_rating_values_excellent))!!.parent as View
        // Until layout has run, width is 0 and the computed tap point would be meaningless.
        waitFor("rating laid out") { excellent.width > 0 }
        val row = excellent.parent as View
        // left and top are relative to the row, so this is the option's centre in the row's
        // coordinates; for example, left 100 and width 40 give x 120.
        val (x, y) = excellent.run { (left + width / 2f) to (top + height / 2f) }
        // A down then an up at the same point make a tap; it is sent to the row so that the row
        // itself resolves which option lies under the point.
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            row.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0))
        }
        waitFor("rating on the server") { StandInServer.list("ratings").any { it.getInt("chatId") == chatId } }
        assertEquals(3, StandInServer.list("ratings").last { it.getInt("chatId") == chatId }.getInt("rating"))
    }

    @Test
    fun botQuestionsUseTheirInputAndSendOnlyValidAnswers() {
        openChat("u-bot")
        val input = activity.findViewById<View>(R.id.message_area_container)
        // The first shown selection view that already has option children, or null while the
        // options are still loading.
        fun answers() = views(input).filterIsInstance<AnswerSelectionView>().firstOrNull { it.isShown && it.childCount > 0 }
        // The last shown ImageButton in the input area is taken as the send button.
        fun send() = views(input).last { it is ImageButton && it.isShown }.performClick()
        fun answer(text: String) = (input as HcInputView).setText(text).also { send() }
        // Waits for exactly count replies, then reads the newest one's value; optString with a
        // null fallback gives null when value is absent.
        fun replied(count: Int, value: String?) {
            waitFor("reply $count on the server") { replies().size == count }
            assertEquals(value, replies().last().getJSONObject("parameters").optString("value", null))
        }

        val options = JSONArray().put(JSONObject().put("id", "o1").put("value", "Orders")).put(JSONObject().put("id", "o2").put("value", "Billing"))
        botAsks("q1", JSONObject().put("fieldType", "optionSelection").put("options", options))
        waitFor("answer options") { answers()?.childCount == 2 }
        // Child 1 is the second option, Billing, so the reply below must carry its id o2 and no
        // value.
        answers()!!.getChildAt(1).performClick()
        replied(1, null)
        assertEquals("o2", replies()[0].getJSONObject("parameters").getString("option"))

        // A date question puts a date picker in the keyboard's place; the picked date is sent.
        botAsks("q2", JSONObject().put("fieldType", "date"))
        val under = activity.findViewById<View>(R.id.hc_under_keyboard_additional_widgets_container)
        waitFor("date picker") { views(under).any { it is DatePicker && it.isShown } }
        // DatePicker months start at 0, so month index 2 is the third month, which the expected
        // reply shows as 03.
        views(under).filterIsInstance<DatePicker>().single().updateDate(2026, 2, 7)
        send()
        replied(2, "03 / 07 / 2026")

        // Number and email fields take only what parses; anything else shows the bot's placeholder and sends nothing.
        val popup = activity.findViewById<View>(R.id.popup_view)
        // Each entry is a four-item list taken apart by destructuring, so its parts are typed Any
        // and cast where they are used.
        for ((q, params, bad, good) in listOf(
            listOf("q3", JSONObject().put("fieldType", "integer"), "many", "42"),
            listOf("q4", JSONObject().put("fieldType", "string").put("path", JSONArray().put("customer").put("email")), "ann at home", "ann@example.com"),
        )) {
            // Each question gets its own placeholder, so the warning below is matched to the right
            // question.
            val hint = "Your answer to $q"
            botAsks(q as String, (params as JSONObject).put("placeholder", hint))
            // Waits for the text field this question shows, found by its placeholder hint.
            waitFor("$q input") { views(input).any { it is EditText && it.isShown && (it as EditText).hint == hint } }
            // Counts are compared against this, so replies from earlier questions do not matter.
            val before = replies().size
            answer(bad as String)
            // The rejected answer makes the popup show the placeholder, and the reply count stays
            // unchanged.
            waitFor("$q warning") { shownText(popup, hint) != null }
            assertEquals(before, replies().size)
            answer(good as String)
            replied(before + 1, good)
        }
    }
}
