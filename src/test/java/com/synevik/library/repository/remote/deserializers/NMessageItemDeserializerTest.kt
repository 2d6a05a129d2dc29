/*
 * Parses message JSON with the Gson from createGson, whose deserializers read a message's tech
 * data, files, article attachment and times, and then maps tech data through
 * NTechToMessageTechMapper into display values. The first test checks that a tech message takes
 * each field from its own key, that a second tech message with few fields gets defaults, and that
 * a customer message has none of these parts. The second test checks every accepted time format
 * and that unreadable text is rejected with JsonParseException.
 */
package com.synevik.library.repository.remote.deserializers

import com.google.gson.JsonParseException
import com.synevik.library.di.createGson
import com.synevik.library.repository.models.mappers.messages.NTechToMessageTechMapper
import com.synevik.library.repository.models.remote.messages.NMessagesResponse
import com.synevik.library.repository.models.time.TimeData
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class NMessageItemDeserializerTest {

    // The network module's own
    private val gson = createGson()

    @Test
    fun techDataFilesAndArticleCardComeFromTheirKeysAndMapToTech() = runBlocking {
        val json = """{"data":[
            {"id":5,"from":"agent","type":"tech","text":"set_rating","markdownText":" ","createdAt":1700000000,
             "data":{"label":"Bot","agentName":"Anna","rating":40,"ratingType":5,"ratingSort":1,"interval":5,
                     "unit":"minutes","snoozedUntil":"2023-11-14T22:13:20Z"},
             "files":[{"resource_type":"image","url":"https://x/a.png","extensions":"png","origin_name":"a.png","name":"a.png","size":10}],
             "attachment":{"id":9,"title":"Install","preview":"How to"}},
            {"id":6,"from":"agent","type":"tech","text":"chat_status_changed","data":{"agentName":"Anna","interval":5,"unit":"weeks"}},
            {"id":7,"from":"customer","text":"hi"}]}"""
        // Destructuring relies on data keeping the three messages in JSON order: full tech
        // message, sparse tech message, customer message.
        val (tech, plain, own) = gson.fromJson(json, NMessagesResponse::class.java).data
        val mapper = NTechToMessageTechMapper()

        // createdAt is given in seconds and must be read back in milliseconds.
        assertEquals(1_700_000_000_000L, tech.createdAt.getTime())
        assertEquals("set_rating", tech.text)
        // A markdownText made only of a space reads as null.
        assertNull(tech.markdownText)
        // File fields come from snake_case keys: extensions fills extension and origin_name fills
        // originalFilename.
        assertEquals("png", tech.attachments!!.single().extension)
        assertEquals("a.png", tech.attachments!!.single().originalFilename)
        assertEquals(9, tech.attachment!!.id)
        with(mapper.map(tech.techData!!)) {
            assertEquals("Bot", agentAuto)
            assertEquals(40, ratingValue)
            assertEquals(5, ratingType)
            // ratingSort 1 marks the rating as inverted.
            assertTrue(isRatingInverted)
            // interval 5 with unit minutes gives "5m" and TimeUnit.MINUTES; snoozedUntil, given as
            // ISO text, must equal createdAt in milliseconds.
            assertEquals("5m", intervalString)
            assertEquals(TimeUnit.MINUTES, timeUnit)
            assertEquals(1_700_000_000_000L, snoozedUntil)
        }
        with(mapper.map(plain.techData!!)) {
            assertEquals("Anna", agentAuto)
            // With no rating fields the type defaults to 3 and is not inverted; unit weeks still
            // gives "5w" but no TimeUnit.
            assertEquals(3, ratingType)
            assertFalse(isRatingInverted)
            assertEquals("5w", intervalString)
            assertNull(timeUnit)
        }
        // A customer message without data, files or attachment keeps all three null.
        assertNull(own.techData)
        assertNull(own.attachments)
        assertNull(own.attachment)
    }

    @Test
    fun timeIsReadFromSecondsMillisNumericTextOrIsoDate() {
        // Seconds, milliseconds, milliseconds as text and an ISO-8601 string must all give the
        // same millisecond value.
        val times = gson.fromJson("""[1700000000, 1700000000000, "1700000000000", "2023-11-14T22:13:20.000Z"]""",
            Array<TimeData>::class.java)
        times.forEach { assertEquals(1_700_000_000_000L, it.getTime()) }
        // fromJson must throw for text that is neither a number nor an ISO date; getting past it
        // fails the test.
        try {
            gson.fromJson("\"yesterday\"", TimeData::class.java)
            throw AssertionError("an unreadable time was accepted")
        } catch (expected: JsonParseException) {
        }
    }
}
