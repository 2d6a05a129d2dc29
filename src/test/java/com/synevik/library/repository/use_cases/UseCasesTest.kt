/*
 * Drives the SDK's use cases, resolved from the Koin graph after initialize, against
 * StandInServer, then checks both what they return and what the server stored. Messages go through
 * the SDK's public sendMessage, and chatsOf reads the server's chats for a user id. The tests
 * cover paging of chats and messages, reading, rating and ending a chat, knowledge-base calls
 * including sign-in, and logout clearing the stored session.
 */
package com.synevik.library.repository.use_cases

import com.synevik.library.Result
import com.synevik.library.SdkTestApp
import com.synevik.library.StandInServer
import com.synevik.library.core.SyneVik
import com.synevik.library.initialize
import com.synevik.library.repository.storage.local.client.CustomerRepository
import com.synevik.library.repository.storage.local.token.SecureRepository
import com.synevik.library.ui.models.knowledge_base.KbSearchItem
import com.synevik.library.ui.models.messages.MessageModel
import com.synevik.library.user
import kotlinx.coroutines.runBlocking
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The use cases, taken from the started SDK, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = SdkTestApp::class)
class UseCasesTest {
    /**
     * The reified type lets each call fetch a component by type alone from the started SDK's
     * graph.
     */
    private inline fun <reified T : Any> uc(): T = SyneVik.koinApp.koin.get()

    /**
     * Sends through the public API with a Result as callback and waits on it.
     */
    private fun send(text: String, newChat: Boolean = false) = Result<String>().also { SyneVik.sendMessage(text, newChat, it) }.await("send")

    /**
     * Turns the user id into the server's customer id, then keeps that customer's chats from the
     * server's list.
     */
    private fun chatsOf(userId: String) =
        StandInServer.customer(userId)!!.getInt("id").let { id -> StandInServer.list("chats").filter { it.getInt("customerId") == id } }

    @Test
    fun chatsAndMessagesComeInPages() {
        initialize(user("uc-pages"))
        send("First")
        send("Second", newChat = true)
        // The server lists chats in creation order, so the first is the older one.
        val (older, newer) = chatsOf("uc-pages").map { it.getInt("id") }
        // Pages 0 to 2 with one chat each: newest first, then the older one, then nothing past the
        // end.
        val chats = (0..2).map { runBlocking { uc<HcChatsPageUseCase>().loadChatsPage(it, pageSize = 1) }.map { c -> c.id } }
        assertEquals(listOf(listOf(newer), listOf(older), emptyList()), chats)

        (1..3).forEach { StandInServer.agentMessage(newer, "Reply $it") }
        // Reversed so ids run newest first, the order the pages are expected in.
        val ids = StandInServer.list("messages").filter { it.getInt("chat") == newer }.map { it.getInt("id") }.reversed()
        fun page(page: Int, before: Long? = null) =
            runBlocking { uc<HcMessagesPageUseCase>().loadMessagesPage(newer, 2, page, before, false) }.messages.map { (it as MessageModel).id }
        // With two per page, page 0 holds the two newest and page 1 the rest; page 0 with before
        // set to the second-newest id must equal page 1.
        assertEquals(listOf(ids.take(2), ids.drop(2), ids.drop(2)), listOf(page(0), page(1), page(0, before = ids[1].toLong())))
    }

    @Test
    fun readRateAndEndAChat() {
        initialize(user("uc-chat"))
        send("Help")
        val chatId = chatsOf("uc-chat").single().getInt("id")
        StandInServer.agentMessage(chatId, "Done")
        runBlocking {
            // Reading the chat, which has the agent's unread reply, brings the unread chats count
            // to zero.
            uc<HcReadChatUseCase>().readChat(chatId, false)
            assertEquals(0, uc<HcUnreadChatsCountUseCase>().countUnreadChats())
            uc<HcRateChatUseCase>().rateChat(chatId, 5)
            uc<HcEndChatUseCase>().endChat(chatId)
        }
        val chat = chatsOf("uc-chat").single()
        // The server must hold the rating, the status value the test expects, and closedBy set to
        // customer.
        assertEquals(listOf(5, 5, "customer"), listOf(chat.getInt("rating"), chat.getInt("status"), chat.getString("closedBy")))
    }

    @Test
    fun knowledgeBaseCallsBringTheServersContent() = runBlocking {
        initialize(user("uc-kb"))
        assertEquals(listOf("en", "de"), uc<HcGetKbConfigUseCase>().getConfig().languages.map { it.locale })
        assertEquals(listOf(1, 2, 3), uc<HcGetKbCategoriesUseCase>().getCategories().map { it.id })
        assertEquals(listOf("Installation", "First steps"), uc<HcGetKbCategoryUseCase>().getCategory(1).sections.map { it.title })
        // The locale argument picks the German title of article 100.
        assertEquals("Die App installieren", uc<HcGetKbArticleUseCase>().getArticle(100, "de").title)
        // Search may return other item kinds; only articles are compared.
        val found = uc<HcSearchKbUseCase>().searchKb("payment").filterIsInstance<KbSearchItem.Article>()
        assertEquals(listOf(200), found.map { it.article.id })
        // rateArticle reports success, and the server's last rating for article 101 has the type
        // sent.
        assertTrue(uc<HcRateArticleUseCase>().rateArticle(101, 3, "en"))
        assertEquals(3, StandInServer.list("articleRatings").last { it.getInt("article") == 101 }.getInt("type"))
        uc<HcSignInKbUseCase>().signInKb("kb-pass")
        // Article 300 is fetched after sign-in, with no locale given.
        assertEquals("Escalation rules", uc<HcGetKbArticleUseCase>().getArticle(300, null).title)
    }

    @Test
    fun logoutClearsTheStoredSession() {
        initialize(user("uc-out"))
        send("Bye")
        val secure = uc<SecureRepository>()
        val customer = uc<CustomerRepository>()
        assertNotNull(secure.getToken())
        runBlocking { uc<HcLogoutUseCase>().logout() }
        // Logout must clear the token, refresh token and the customer's user, id and last chat id.
        assertEquals(listOf(null, null, null, null, null),
            listOf(secure.getToken(), secure.getRefreshToken(), customer.user, customer.userId, customer.lastChatId))
    }
}
