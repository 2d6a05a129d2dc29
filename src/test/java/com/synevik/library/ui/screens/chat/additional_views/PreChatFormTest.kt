/*
 * Drives the SDK's chat screen in a Robolectric activity against StandInServer to check the
 * pre-chat form, department choice and the waiting message of a new chat. A test may first change
 * the application's settings on the server, then initializes a user, opens the screen through the
 * SDK and sends a first message. Views are found by walking the view tree: form fields by hint,
 * the submit button by type, menu rows by text. Results are checked on screen through toasts and
 * child fragments, and on the server's customer and chat records. After each test the activity is
 * torn down and the server's application settings are reset.
 */
package com.synevik.library.ui.screens.chat.additional_views

import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.synevik.library.R
import com.synevik.library.Result
import com.synevik.library.SdkTestApp
import com.synevik.library.StandInServer
import com.synevik.library.core.SyneVik
import com.synevik.library.core.models.user.HCUser
import com.synevik.library.initialize
import com.synevik.library.ui.screens.chat.chat.HcChatFragment
import com.synevik.library.ui.screens.main.SyneVikMainActivity
import com.synevik.library.user
import com.synevik.library.utils.views.input.HcInputView
import com.synevik.library.waitFor
import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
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
import org.robolectric.shadows.ShadowToast

/** The pre-chat form, departments and the waiting message of a new chat, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = SdkTestApp::class)
class PreChatFormTest {

    /**
     * Set by showChatScreen; teardown checks isInitialized because a test can fail before the
     * screen was built.
     */
    private lateinit var screen: ActivityController<SyneVikMainActivity>
    /**
     * Read through the controller on each use, so it is the activity that setup created.
     */
    private val activity get() = screen.get()

    @After
    fun closeScreensAndResetTheApplication() {
        // Pause, stop and destroy in lifecycle order, only while the activity still lives.
        if (::screen.isInitialized && !activity.isDestroyed) screen.pause().stop().destroy()
        // Resets the server's application settings so one test's changes do not reach the next.
        application(JSONObject().put("reset", true))
    }

    /** Changes the application's settings on the stand-in server. */
    private fun application(settings: JSONObject) {
        val c = URL(StandInServer.baseUrl + "_agent/application").openConnection() as HttpURLConnection
        c.requestMethod = "POST"
        c.doOutput = true
        c.setRequestProperty("Content-Type", "application/json")
        // use closes the stream after the JSON body is written.
        c.outputStream.use { it.write(settings.toString().toByteArray()) }
        // Opening the input stream waits for the response and throws for an error status, so a
        // rejected settings change fails the test.
        c.inputStream.close()
    }

    /**
     * The cast throws while the container is still empty, which is why the waits wrap chat() in
     * runCatching.
     */
    private fun chat() = activity.supportFragmentManager.findFragmentById(R.id.chat_fragment_container) as HcChatFragment
    /**
     * Null unless the child is currently added, so a form that has been removed reads as gone.
     */
    private fun child(tag: String): Fragment? = chat().childFragmentManager.findFragmentByTag(tag)?.takeIf { it.isAdded }

    private fun showChatScreen() {
        ShadowChoreographer.setPaused(true)
        // Robolectric records the started Intent instead of launching it, so the activity is built
        // from nextStartedActivity and setup runs it through create, start and resume.
        SyneVik.showChatScreen()
        screen = Robolectric.buildActivity(SyneVikMainActivity::class.java, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity).setup()
    }

    /** Types [text] in the open chat and sends it. */
    private fun send(text: String) {
        // chat() throws until the chat fragment is in place, so an error counts as not ready yet.
        waitFor("chat screen") { runCatching { chat().view != null }.getOrDefault(false) }
        val input = chat().requireView().findViewById<HcInputView>(R.id.message_area_container)
        input.setText(text)
        // The send button is taken as the sibling right after the input's EditText in the same
        // parent.
        val send = views(input).first { it is EditText }.let { (it.parent as ViewGroup).run { getChildAt(indexOfChild(it) + 1) } }
        // Waits until the typed text has enabled the button before clicking.
        waitFor("send enabled") { send.isEnabled }
        send.performClick()
    }

    /** A new chat opened with showChatScreen, and its first message sent. */
    private fun startNewChat(user: HCUser, text: String = "Hello there") {
        initialize(user)
        showChatScreen()
        send(text)
    }

    /**
     * Depth-first list of root and all its descendants, root first.
     */
    private fun views(root: View): List<View> =
        listOf(root) + ((root as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    private fun form() = child("HCPreChatFragment")!!.requireView()
    /**
     * Form fields are told apart by hint, such as name, email and phone.
     */
    private fun field(hint: String) = views(form()).filterIsInstance<EditText>().first { it.hint == hint }
    /**
     * The first Button in the form is taken as the submit button.
     */
    private fun submit() = views(form()).first { it is Button }.performClick()
    private fun checkGdpr() = form().findViewById<View>(R.id.checkbox_indicator).performClick()
    /**
     * Text of the latest toast's custom view, or null if no toast has shown or the view lacks that
     * text field.
     */
    private fun toast() = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.custom_toast_text)?.text?.toString()

    private fun pickDepartment(name: String) {
        // The picker's clickable view is the one with id field under the indicator's parent.
        form().findViewById<View>(R.id.picker_indicator).let { (it.parent as View).findViewById<View>(R.id.field) }.performClick()
        waitFor("departments menu") { ShadowDialog.getLatestDialog()?.isShowing == true }
        // The department's name is a TextView in the dialog; the click listener sits on a row
        // above it, so the loop climbs the parents until one handles clicks. A name not in the
        // menu makes first throw.
        var row: View? = views(ShadowDialog.getLatestDialog().window!!.decorView).first { it is TextView && it.text == name }
        while (row != null && !row.hasOnClickListeners()) row = row.parent as? View
        row!!.performClick()
    }

    private fun customer(userId: String) = StandInServer.customer(userId)!!
    /**
     * The server's chats owned by this user's customer id.
     */
    private fun chatsOf(userId: String) = customer(userId).getInt("id").let { id -> StandInServer.list("chats").filter { it.getInt("customerId") == id } }

    /**
     * The form counts as ready once its view exists and holds a Button, so submit has something to
     * click.
     */
    private fun waitForForm() = waitFor("pre-chat form") { child("HCPreChatFragment")?.view != null && views(form()).any { it is Button } }

    @Test
    fun preChatFormMarksMissingAndBadFieldsAndCreatesTheChatWithTheCustomersData() {
        startNewChat(HCUser.Builder().withUserId("u-pc-form").build())
        waitForForm()
        // The last input field closes the keyboard, the others move on.
        assertEquals(listOf(EditorInfo.IME_ACTION_NEXT, EditorInfo.IME_ACTION_DONE),
            listOf("name", "email").map { field(it).imeOptions and EditorInfo.IME_MASK_ACTION })
        // The GDPR box is checked first, so only the field checks can stop the submits below.
        checkGdpr()

        submit()
        // With no name, the submit shows the required-field toast.
        assertEquals("name is required", toast())
        field("name").setText("Zoe")
        // An address without a domain fails the format check, and still no chat exists on the
        // server.
        field("email").setText("zoe@")
        submit()
        assertEquals("email has an invalid format", toast())
        assertTrue(chatsOf("u-pc-form").isEmpty())

        field("email").setText("zoe@example.com")
        submit()
        // A valid form creates the chat and puts the typed name and email on the customer record.
        waitFor("chat on the server") { chatsOf("u-pc-form").isNotEmpty() }
        val chat = chatsOf("u-pc-form").single()
        assertEquals("Zoe", customer("u-pc-form").getString("name"))
        assertEquals("zoe@example.com", customer("u-pc-form").getString("email"))
        // The first message arrives in that chat; the stored text is trimmed before comparing.
        waitFor("first message") { StandInServer.list("messages").any { it.getInt("chat") == chat.getInt("id") && it.optString("text").trim() == "Hello there" } }
    }

    @Test
    fun gdprBoxMustBeCheckedBeforeTheFormIsSent() {
        startNewChat(HCUser.Builder().withUserId("u-pc-gdpr").build())
        waitForForm()
        field("name").setText("Gus")
        // Everything but the GDPR box is valid here.
        submit()
        // The wait is expected to time out after 1500 ms; runCatching swallows that, and the
        // checks below confirm no chat and a form still shown.
        runCatching { waitFor("no chat", 1500) { chatsOf("u-pc-gdpr").isNotEmpty() } }
        assertTrue(chatsOf("u-pc-gdpr").isEmpty())
        assertTrue(child("HCPreChatFragment") != null)

        checkGdpr()
        // Checking the box is the only change, and now the chat is created.
        submit()
        waitFor("chat on the server") { chatsOf("u-pc-gdpr").isNotEmpty() }
    }

    @Test
    fun departmentChosenForANewChatGoesWithIt() {
        // Settings change before initialize, so the SDK reads them when it starts.
        application(JSONObject().put("attributes", JSONObject().put("tabs_option", 0)))
        initialize(user("u-pc-dept-on"))
        // An earlier chat with an agent answer exists before the screen opens.
        Result<String>().also { SyneVik.sendMessage("Earlier", false, it) }.await("sendMessage")
        StandInServer.agentMessage(chatsOf("u-pc-dept-on").single().getInt("id"), "Answer")
        showChatScreen()
        // The last chat comes back first; back from it is the chats list.
        waitFor("last chat") { runCatching { chat().view != null }.getOrDefault(false) }
        // Back leads to the chats list, whose create button opens a new chat with the form.
        activity.onBackPressedDispatcher.onBackPressed()
        waitFor("chats list") { activity.findViewById<View>(R.id.create_chat_button_container)?.isShown == true }
        activity.findViewById<View>(R.id.create_chat_button_container).performClick()
        waitForForm()
        pickDepartment("Sales")
        submit()
        // Submitting closes the form; only then is the chat input used to send.
        waitFor("form closed") { child("HCPreChatFragment") == null }
        send("Sales question")
        // The second chat on the server is the new one, and it carries the department id stored
        // for Sales.
        waitFor("new chat") { chatsOf("u-pc-dept-on").size == 2 }
        assertEquals(1, chatsOf("u-pc-dept-on").last().getInt("department"))
    }

    @Test
    fun offlineTeamFormTakesTheOfflineDepartmentsAndChecksThePhone() {
        application(JSONObject().put("is_team_online", false))
        startNewChat(HCUser.Builder().withUserId("u-pc-dept").build())
        waitForForm()
        checkGdpr()
        field("name").setText("Ida")
        field("email").setText("ida@example.com")
        // Free text in the phone field fails its format check.
        field("phone").setText("call me")
        submit()
        assertEquals("phone has an invalid format", toast())

        field("phone").setText("+49 30 1234567")
        pickDepartment("Billing")
        submit()
        waitFor("chat on the server") { chatsOf("u-pc-dept").isNotEmpty() }
        // After a valid phone and Billing, the chat carries department 3 and the customer the
        // phone as typed.
        assertEquals(3, chatsOf("u-pc-dept").single().getInt("department"))
        assertEquals("+49 30 1234567", customer("u-pc-dept").getString("phone"))
    }

    @Test
    fun waitingMessageShowsForANewChatUntilTheAgentAnswers() {
        startNewChat(user("u-pc-wait"))
        // The waiting message shows once the first message of the new chat is sent.
        waitFor("waiting message") { child("HCWelcomeFormFragment")?.view?.isShown == true }
        waitFor("chat on the server") { chatsOf("u-pc-wait").isNotEmpty() }
        val chat = chatsOf("u-pc-wait").single().getInt("id")
        // The agent answers until the screen has taken the new chat's id.
        var tick = 0
        // The agent message goes out on the first poll and every 60th after it, not on every poll;
        // the test ends when the waiting fragment is removed.
        waitFor("waiting message gone") { if (tick++ % 60 == 0) StandInServer.agentMessage(chat, "I am here"); child("HCWelcomeFormFragment") == null }
    }

    @Test
    fun noWaitingMessageWhenTheApplicationSetsNone() {
        // waiting_message set to false in the application's attributes.
        application(JSONObject().put("attributes", JSONObject().put("waiting_message", false)))
        startNewChat(user("u-pc-nowait"))
        // customer() throws through !! until the server has the customer, so runCatching treats
        // that as not yet.
        waitFor("chat on the server") { runCatching { chatsOf("u-pc-nowait").isNotEmpty() }.getOrDefault(false) }
        // Once the chat exists, the waiting fragment must not be added.
        assertNull(child("HCWelcomeFormFragment"))
    }
}
