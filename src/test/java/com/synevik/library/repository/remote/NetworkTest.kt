/*
 * Runs the started SDK's networking against StandInServer: the named OkHttpClient instances in the
 * Koin graph, the token refresh after a 401, the mapping of error responses to exceptions, and the
 * socket's event stream. Each test first calls initialize with its own user id, so its server-side
 * customer, chats and messages stay apart from the other tests. One helper sends a request through
 * a named client while a network interceptor captures the headers it sent. Another posts JSON to
 * the server's _agent endpoints so the server acts as the agent side, for example broadcasting a
 * chat or typing.
 */
package com.synevik.library.repository.remote

import com.synevik.library.SdkTestApp
import com.synevik.library.StandInServer
import com.synevik.library.core.SyneVik
import com.synevik.library.initialize
import com.synevik.library.repository.remote.api.HcApi
import com.synevik.library.repository.remote.messages.model.ChatOutModel
import com.synevik.library.repository.socket.SocketRepository
import com.synevik.library.repository.socket.SocketRepository.SocketEvent
import com.synevik.library.repository.storage.local.domain.DomainRepository
import com.synevik.library.repository.storage.local.token.*
import com.synevik.library.repository.use_cases.*
import com.synevik.library.user
import com.synevik.library.utils.extensions.*
import com.synevik.library.waitFor
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.*
import okhttp3.Headers
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.qualifier.named
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import retrofit2.HttpException

/** The SDK's HTTP clients, error mapping and socket, taken from the started SDK, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = SdkTestApp::class)
class NetworkTest {
    /**
     * A getter, so every use resolves against the Koin application that initialize has just
     * started, not one captured when the test object was built.
     */
    private val koin get() = SyneVik.koinApp.koin
    /**
     * Authorization value the organization and kb clients are expected to send, whatever the
     * customer's session.
     */
    private val reg = "Bearer product=\"7\" secret=\"app-secret-7\""

    /** A GET through the SDK's client [name]: the Authorization and Session-Token it sent, and the status. */
    private fun get(name: String, path: String): List<Any?> {
        // Filled by the network interceptor, which sees the request as it goes to the network,
        // after any application interceptors of the client have added their headers.
        var h: Headers? = null
        // newBuilder keeps the named client's interceptors and settings, so the copy sends what
        // that client would; use closes the response once its code is read.
        val code = koin.get<OkHttpClient>(named(name)).newBuilder().addNetworkInterceptor { h = it.request().headers; it.proceed(it.request()) }
            .build().newCall(Request.Builder().url(StandInServer.baseUrl + path).build()).execute().use { it.code }
        // A header the client did not send comes back as null, which is how the assertions check
        // that Session-Token is absent.
        return listOf(h!!["Authorization"], h!!["Session-Token"], code)
    }

    /**
     * Builds a JSON object from the pairs, posts it to _agent/path and returns the parsed JSON
     * reply.
     */
    private fun agent(path: String, vararg body: Pair<String, Any>) = (URL(StandInServer.baseUrl + "_agent/" + path).openConnection() as HttpURLConnection).run {
        requestMethod = "POST"; doOutput = true; setRequestProperty("Content-Type", "application/json")
        outputStream.use { it.write(JSONObject(mapOf(*body)).toString().toByteArray()) }
        // Opening the input stream waits for the response and throws for a status of 400 or above,
        // so a rejected agent call fails the test here.
        JSONObject(inputStream.bufferedReader().readText())
    }

    /**
     * Runs the suspend block to completion and returns what it threw, or null if it finished, so
     * assertions can test the exception type.
     */
    private fun thrown(block: suspend () -> Unit) = runCatching { runBlocking { block() } }.exceptionOrNull()

    @Test
    fun eachClientSendsItsOwnAuthorization() {
        initialize(user("n-auth"))
        val secure = koin.get<SecureRepository>()
        // The organization client sends the registration header and no Session-Token.
        assertEquals(listOf(reg, null, 200), get("organization", "api/v2/applications/7"))
        // The device client sends the customer's bearer token from SecureRepository instead of the
        // registration header.
        assertEquals(listOf("Bearer ${secure.getToken()!!.token}", null, 200), get("device", "new-api/customer/unread-chats"))
        val closed = "api/sdk/android/category/3/data/en"
        // Before the knowledge-base sign-in, the kb client sends no Session-Token and the closed
        // category answers 401.
        assertEquals(listOf(reg, null, 401), get("kb", closed))
        runBlocking { koin.get<HcSignInKbUseCase>().signInKb("kb-pass") }
        // After signInKb the kb client adds the stored access token as Session-Token and the same
        // path answers 200.
        assertEquals(listOf(reg, secure.getAccessToken(), 200), get("kb", closed))
    }

    @Test
    fun a401RefreshesTheTokenAndRetriesOnceOrGivesUp() {
        initialize(user("n-refresh"))
        val secure = koin.get<SecureRepository>()
        val domain = koin.get<DomainRepository>().get()!!
        val remote = koin.get<HcRemoteRepository>()
        val id = StandInServer.customer("n-refresh")!!.getInt("id")
        // Replaces the customer's token with one the server rejects, so the next call first gets a
        // 401.
        secure.saveToken(domain, Token(domain, "stale", 3600))
        // The call still returns zero unread chats because the 401 led to a refresh, logged by the
        // server under auth for this customer id, and a retry with the new token.
        assertEquals(0, runBlocking { remote.getUnreadChatsCount() })
        assertTrue(StandInServer.list("auth").any { it.getString("action") == "refresh" && it.getInt("customerId") == id })
        assertNotEquals("stale", secure.getToken()!!.token)

        // Now the refresh token is rejected too, so the refresh fails and the original 401 reaches
        // the caller as an HttpException.
        secure.saveToken(domain, Token(domain, "stale", 3600))
        secure.saveRefreshToken(domain, Token(domain, "revoked", 3600))
        assertEquals(401, (thrown { remote.getUnreadChatsCount() } as HttpException).code())
        // Giving up also moves the SDK into ERROR_INITIALIZATION; waitFor polls because that state
        // may change after the exception is thrown.
        waitFor("error state") { SyneVik.state == SyneVik.State.ERROR_INITIALIZATION }
    }

    @Test
    fun errorResponsesMapToTheirExceptions() {
        initialize(user("n-errors"))
        runBlocking { koin.get<HcGetKbConfigUseCase>().getConfig() }
        // Category 3 answered 401 before sign-in in the first test; here the use case must turn
        // that answer into PasswordRequiredException.
        assertTrue(thrown { koin.get<HcGetKbCategoryUseCase>().getCategory(3) } is PasswordRequiredException)
        assertTrue(thrown { koin.get<HcSignInKbUseCase>().signInKb("wrong") } is WrongPasswordException)
        // Tells the server to restrict the knowledge base, so the categories call fails with
        // AccessRestrictionException.
        agent("kb-restrict")
        assertTrue(thrown { koin.get<HcGetKbCategoriesUseCase>().getCategories() } is AccessRestrictionException)
        // A chat id the server does not have makes the messages page fail as ChatDeletedException.
        assertTrue(thrown { koin.get<HcMessagesPageUseCase>().loadMessagesPage(999999, 20, 0, null, false) } is ChatDeletedException)
        // The stand-in allows three new chats a minute.
        val api = koin.get<HcApi>(named("device"))
        // Raw HcApi calls skip the use cases' error mapping, so the fourth call's exception is
        // passed through mapException by hand.
        repeat(3) { runBlocking { api.createChatAsync(ChatOutModel()) } }
        assertTrue(thrown { api.createChatAsync(ChatOutModel()) }!!.mapException() is TooManyRequestsException)
    }

    @Test
    fun theSocketSubscribesAndTurnsEachPayloadIntoItsEvent() {
        initialize(user("n-socket"))
        val id = StandInServer.customer("n-socket")!!.getInt("id")
        val socket = koin.get<SocketRepository>()
        val events = CopyOnWriteArrayList<SocketEvent>()
        // Collects socket events on the IO dispatcher into a thread-safe list that seen polls from
        // the test thread; the scope is cancelled at the end.
        val scope = CoroutineScope(Dispatchers.IO).apply { launch { socket.events.collect { events += it } } }
        // Waits for an event of the given type, calling probe on the first poll and every 25th
        // after, and returns the first such event collected.
        fun <T : SocketEvent> seen(type: Class<T>, probe: () -> Unit = {}): T {
            var tries = 0
            waitFor(type.simpleName) { if (tries++ % 25 == 0) probe(); events.any(type::isInstance) }
            return type.cast(events.first(type::isInstance))
        }
        // Sent again until the subscriptions have reached the server.
        seen(SocketEvent.CustomerChanged::class.java) { StandInServer.customerChanged(id, blocked = false) }

        // The broadcast opens a chat with a message for this customer; the chat id in its reply
        // must match the new-chat event.
        val chatId = agent("broadcast", "customerId" to id, "text" to "News").getJSONObject("data").getInt("id")
        assertEquals(chatId, seen(SocketEvent.GotNewChat::class.java).new.id)
        assertEquals("News", seen(SocketEvent.NewMessage::class.java).message.text)
        // The broadcast chat has one unread message.
        assertEquals(chatId to 1, seen(SocketEvent.ChatMessagesUnreadChanged::class.java).data.let { it.chatId to it.unreadMessagesCount })

        // Typing events come per chat, so the subscription is made first; the probe repeats the
        // agent's typing call until an event arrives.
        socket.subscribeForTypingEvents(chatId)
        assertEquals("Anna Lind", seen(SocketEvent.TypingMessage::class.java) { agent("typing", "chatId" to chatId) }.typingItem.name)

        // Reading the chat must report every message id the server holds for it, in the server's
        // list order.
        runBlocking { koin.get<HcReadChatUseCase>().readChat(chatId, true) }
        val read = seen(SocketEvent.MessagesRead::class.java)
        assertEquals(chatId to StandInServer.list("messages").filter { it.getInt("chat") == chatId }.map { it.getInt("id") }, read.chatId to read.messagesIds)
        // Only the drop to no unread chats is passed on.
        waitFor("unread chats 0") { events.filterIsInstance<SocketEvent.ChatsUnreadChanged>().map { it.data.unreadChatsCount } == listOf(0) }
        // Stops the collector so it does not outlive the test.
        scope.cancel()
    }
}
