/*
 * Exercises the DAOs of HcSdkDatabase against a database built for each test and closed after it.
 * Each test inserts rows and reads them back through the DAO's queries to pin down what happens on
 * re-insert of the same key, lookups by key, Flow observation and deletion. The agents test also
 * reads through AgentModelProvider, built over HcStorageRepository and RoomRepository on the same
 * database, to show that the provider sees the stored rows.
 */
package com.synevik.library.repository.storage.database

import com.synevik.library.repository.AgentModelProvider
import com.synevik.library.repository.storage.HcStorageRepository
import com.synevik.library.repository.storage.database.models.chat.agents.DAgent
import com.synevik.library.repository.storage.database.models.chat.draft.DDraftMessage
import com.synevik.library.repository.storage.database.models.chat.files.DFile
import com.synevik.library.repository.storage.database.models.kb.rating.DRatingHistory
import com.synevik.library.repository.storage.database.models.kb.viewers.DViewingHistory
import com.synevik.library.repository.storage.in_memory.MemoryRepository
import com.synevik.library.repository.use_cases.HcGetAgentUseCase
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class HcSdkDatabaseTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * JUnit creates a new test object for each test method, so every test gets a database of its
     * own.
     */
    private val db = HcSdkDatabase.create(context, true)

    @After
    fun close() = db.close()

    @Test
    fun agents() = runBlocking {
        val dao = db.getAgentsDao()
        val ann = DAgent(1, "a.png", "agent", "Ann", "en", isOnline = true, isDisabled = false, isVisible = true)
        dao.insert(ann)
        // A copy with a different id and name is a second row.
        dao.insert(ann.copy(id = 2, fullName = "Bob"))
        assertEquals(ann, dao.getAgent(1))
        // The query returns the agents in insertion order here.
        assertEquals(listOf("Ann", "Bob"), dao.getAllAgents().map { it.fullName })
        // The agent provider lists the stored agents.
        val provider = AgentModelProvider(HcGetAgentUseCase(context, MemoryRepository()), HcStorageRepository(RoomRepository(db)))
        assertEquals(listOf("Ann", "Bob"), provider.getAllAgents().map { it.name })

        // Inserting an existing id replaces the row instead of failing or being ignored.
        dao.insert(ann.copy(isOnline = false))
        assertFalse(dao.getAgent(1)!!.isOnline)

        // The deleted object still says online while the stored row does not, yet row 1 goes, so
        // deletion matches by key.
        dao.delete(ann)
        assertNull(dao.getAgent(1))
        assertEquals(1, dao.getAllAgents().size)
    }

    @Test
    fun draftsAreKeptPerChat() = runBlocking {
        val dao = db.getDraftMessagesDao()
        dao.insert(DDraftMessage(1, "hi"))
        dao.insert(DDraftMessage(2, "yo"))
        // A second draft for chat 1 replaces the first, leaving one draft per chat.
        dao.insert(DDraftMessage(1, "hello"))
        assertEquals("hello", dao.getDraftMessage(1)?.text)
        // observeByChat is a Flow; first takes its current value.
        assertEquals("yo", dao.observeByChat(2).first()?.text)
        assertEquals(listOf(1, 2), dao.observeAll().first().map { it.chatId }.sorted())

        // After chat 1's draft is deleted its Flow emits null, and only chat 2's draft is left.
        dao.delete(dao.getDraftMessage(1)!!)
        assertNull(dao.observeByChat(1).first())
        assertEquals(listOf(2), dao.observeAll().first().map { it.chatId })
    }

    @Test
    fun filesKeepTheirStatusUntilUpdated() = runBlocking {
        val dao = db.getFilesDao()
        val file = DFile("content://a", "a.png", "", 10, "", "image/png", DFile.Status.PENDING)
        dao.insertFile(file)
        // The status is updated by uri alone.
        dao.updateFileStatus("content://a", DFile.Status.UPLOADED)
        // A batch insert ignores files already stored.
        dao.insertFiles(listOf(file, file.copy(uri = "content://b")))
        assertEquals(DFile.Status.UPLOADED, dao.getFile("content://a")?.status)
        assertEquals(DFile.Status.PENDING, dao.getFile("content://b")?.status)

        // deleteFile removes the row for that uri.
        dao.deleteFile(file)
        assertNull(dao.getFile("content://a"))
    }

    @Test
    fun kbRatingAndViewingHistoryMatchArticleCustomerAndLocale() = runBlocking {
        val dao = db.getKbDao()
        // Lookups need article, customer and locale all to match; another locale or customer gives
        // null.
        dao.insertRatingHistory(DRatingHistory(7, article = 10, type = 3, customer = 5, locale = "en"))
        assertEquals(3, dao.getRatingHistory(10, 5, "en")?.type)
        assertNull(dao.getArticleRating(10, 5, "de"))
        assertNull(dao.getArticleRating(10, 6, "en"))

        // The same id 7 again replaces the earlier rating type.
        dao.insertRatingHistory(DRatingHistory(7, article = 10, type = 1, customer = 5, locale = "en"))
        assertEquals(1, dao.getArticleRating(10, 5, "en")?.type)

        // Viewing rows get generated ids, starting at 1 in insertion order.
        dao.insertViewingHistory(DViewingHistory(article = 10, customer = 5, locale = "en"))
        dao.insertViewingHistory(DViewingHistory(article = 11, customer = 5, locale = "en"))
        assertEquals(1, dao.getViewingHistory(10, 5, "en")?.id)
        assertEquals(2, dao.getViewingHistory(11, 5, "en")?.id)
        // The same article and customer with another locale finds nothing.
        assertNull(dao.getViewingHistory(10, 5, "de"))
    }
}
