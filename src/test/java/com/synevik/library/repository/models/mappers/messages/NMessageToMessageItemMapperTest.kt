/*
 * Builds the message mapper from the same parsers the DI module wires and checks how raw NMessage
 * JSON becomes MessageModel. The test's JSON strings are joined into one array, parsed with the
 * network Gson and mapped one at a time. Each resulting part is rendered as a short tagged string
 * (T:, I:, V: and so on), so a message's parts compare as one list. The tests cover sender and
 * kind, splitting of markdown and inline media, structured content items, attachments, tech
 * messages, and bot parameters. The en-US qualifier fixes resource strings and date formatting.
 */
package com.synevik.library.repository.models.mappers.messages

import android.content.Context
import com.synevik.library.R
import com.synevik.library.di.createGson
import com.synevik.library.repository.models.mappers.messages.content.NContentItemToMessageContentMapper
import com.synevik.library.repository.models.mappers.messages.content.TextBundleToMessagePartMapper
import com.synevik.library.repository.models.mappers.messages.messages_text_parcer_strategy.BooleanParserPlaceholderStrategy
import com.synevik.library.repository.models.mappers.messages.messages_text_parcer_strategy.DateParserPlaceholderStrategy
import com.synevik.library.repository.models.mappers.messages.messages_text_parcer_strategy.DefaultParserPlaceholderStrategy
import com.synevik.library.repository.models.mappers.messages.messages_text_parcer_strategy.TechParserPlaceholderStrategy
import com.synevik.library.repository.models.mappers.messages.messages_text_parcer_strategy.TextParserFactory
import com.synevik.library.repository.models.mappers.messages.utils.TextParsingTools
import com.synevik.library.repository.models.remote.messages.NMessage
import com.synevik.library.repository.storage.in_memory.MemoryRepository
import com.synevik.library.repository.storage.local.client.SpCustomerRepository
import com.synevik.library.repository.storage.local.settings.SpSettingsRepository
import com.synevik.library.ui.models.chat.HcUserModel
import com.synevik.library.ui.models.messages.MessageModel
import com.synevik.library.ui.models.messages.MessageModel.BotParameters.FieldType
import com.synevik.library.ui.models.messages.MessageModel.From
import com.synevik.library.ui.models.messages.MessagePart
import com.synevik.library.ui.models.messages.MessageTypes
import com.synevik.library.utils.theme_controller.ThemeController
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "en-rUS")
class NMessageToMessageItemMapperTest {

    private val context = RuntimeEnvironment.getApplication()
    private val gson = createGson()
    /**
     * Kept as a field because the tech parser reads users from it, and the tech test fills it so
     * agent ids resolve to names.
     */
    private val memory = MemoryRepository()

    // As di/Module.kt wires them
    private val mapper = run {
        // Real SharedPreferences from the Robolectric application back the settings and customer
        // repositories.
        fun prefs(name: String) = context.getSharedPreferences(name, Context.MODE_PRIVATE)
        val themeController = ThemeController(context, SpSettingsRepository(prefs("hc.sdk.settings.a"), gson))
        val tools = TextParsingTools(context, themeController, From.CUSTOMER)
        // Boolean answers map "true" and "false" to the localized yes and no strings, so "true"
        // reads as "Yes" below.
        val answers = mapOf("true" to context.getString(R.string.hc_bot_answer_yes), "false" to context.getString(R.string.hc_bot_answer_no))
        val factory = TextParserFactory(
            BooleanParserPlaceholderStrategy(tools, answers),
            DateParserPlaceholderStrategy(tools),
            TechParserPlaceholderStrategy(context, SpCustomerRepository(prefs("hc.sdk.client"), gson), memory),
            DefaultParserPlaceholderStrategy(tools)
        )
        // The one factory serves both the message mapper and the content item mapper, so
        // placeholders are parsed in plain text and in content items alike.
        NMessageToMessageItemMapper(factory, NTechToMessageTechMapper(),
            NContentItemToMessageContentMapper(factory, TextBundleToMessagePartMapper(tools)))
    }

    private fun map(vararg messages: String): List<MessageModel> = runBlocking {
        // Mapping keeps input order, so the tests can destructure results by position.
        gson.fromJson(messages.joinToString(",", "[", "]"), Array<NMessage>::class.java).map { mapper.map(it) }
    }

    /**
     * Tags each part by its kind. Text prefers richValue over value, a block quote renders its
     * children recursively inside Q[...], and any other kind falls back to toString.
     */
    private fun MessagePart?.shown(): String = when (this) {
        is MessagePart.Text -> "T:${richValue ?: value}"
        is MessagePart.Image -> "I:$url"
        is MessagePart.Video -> "V:$url"
        is MessagePart.File -> "F:${file.name}"
        is MessagePart.Code -> "C:$value"
        is MessagePart.Story -> "S"
        is MessagePart.BlockQuote -> values.orEmpty().joinToString(",", "Q[", "]") { it.shown() }
        is MessagePart.Article -> "A:${article.articleId}"
        is MessagePart.System -> "Y:$value"
        else -> toString()
    }

    private val MessageModel.shown get() = messageParts.map { it.shown() }

    @Test
    fun senderDecidesTheKindAndTheMarkdownTextIsSplitIntoParts() {
        val (own, agent) = map(
            """{"id":1,"from":"customer","cid":"c1","text":"hi","markdownText":"**hi** there"}""",
            """{"id":2,"from":"agent","text":"<iframe src=\"https://www.youtube.com/embed/abcdefghijk\"></iframe> `![no](https://x.org/b.png)` see ![logo](https://x.org/a.png)."}"""
        )
        assertEquals(From.CUSTOMER, own.senderType)
        assertEquals(MessageTypes.CONTENT_CUSTOMER, own.messageType)
        assertEquals("c1", own.clientId)
        assertEquals("**hi** there", own.text)
        // The markdown "**hi** there" becomes one plain text part "hi there", while text keeps the
        // raw markdown.
        assertEquals(listOf("T:hi there"), own.shown)
        assertEquals(From.AGENT, agent.senderType)
        assertEquals(MessageTypes.CONTENT_AGENT, agent.messageType)
        // The YouTube iframe becomes a video part. Image markdown inside backticks stays literal
        // text wrapped in non-breaking spaces, and bare image markdown splits the text into a part
        // before it, an image part and a part after it.
        assertEquals(listOf("V:https://www.youtube.com/embed/abcdefghijk", "T:\u00A0![no](https://x.org/b.png)\u00A0 see",
            "I:https://x.org/a.png", "T:."), agent.shown)
        val (frame) = map("""{"id":3,"from":"agent","text":"<iframe src=\"https://maps.example/embed\" title=\"Map\"></iframe>"}""")
        // This iframe becomes its title as text rather than a video part.
        assertEquals(listOf("T:Map"), frame.shown)
    }

    @Test
    fun contentItemsBecomePartsAndEmptyOnesAreDropped() {
        val (message, answer) = map("""{"id":1,"from":"agent","text":"ignored","content":[
            {"type":"block","children":[{"type":"text","text":" Hi ","format":"b"},
                {"type":"link","href":"https://x.org","children":[{"type":"text","text":"site"}]},{"type":"code","code":"x","inline":true}]},
            {"type":"code","code":"val a = 1"},
            {"type":"image","src":"https://x.org/s.png","width":"84","height":"154"},
            {"type":"image","src":"https://x.org/i.png"}, {"type":"image"},
            {"type":"blockquote","children":[{"type":"text","text":"quoted"}]}, {"type":"blockquote","children":[{"type":"image"}]},
            {"type":"knowledgeBase","id":12}, {"type":"knowledgeBase"}, {"type":"location"}]}""",
            """{"id":2,"from":"customer","parameters":{"fieldType":"boolean"},
            "content":[{"type":"block","children":[{"type":"text","text":"true","format":"b"}]}]}""")
        // The top-level text "ignored" is unused once content is present. The block's children
        // join into one text, with " Hi " trimmed and the inline code wrapped in non-breaking
        // spaces. The 84x154 image renders as a Story part. The image with no src, the quote
        // holding only that kind of image, the knowledgeBase item with no id and the location item
        // give no parts.
        assertEquals(listOf("T:Hi site\u00A0x\u00A0", "C:val a = 1", "S", "I:https://x.org/i.png", "Q[T:quoted]", "A:12"), message.shown)
        // With fieldType boolean, the content text "true" reads as "Yes".
        assertEquals(listOf("T:Yes"), answer.shown)
        val (noCode) = map("""{"id":3,"from":"agent","content":[{"type":"block","children":[{"type":"text","text":"a"},{"type":"code","inline":true}]}]}""")
        // An inline code item with no code is dropped, leaving only "a".
        assertEquals(listOf("T:a"), noCode.shown)
    }

    @Test
    fun attachmentsReplaceTheTextOfAMessageWithoutContentOnceEach() {
        val image = """{"resource_type":"image","url":"https://cdn.x/a.png","cdn_name":"https://cdn.x/a.png","original_filename":"a.png","name":"a.png"}"""
        val pdf = """{"resource_type":"raw","url":"https://cdn.x/doc.pdf","cdn_name":"doc","original_filename":"doc.pdf","name":"doc.pdf","size":2048}"""
        val (chat, email) = map(
            """{"id":1,"from":"agent","text":"a.png","files":[$image,$pdf,$pdf]}""",
            """{"id":2,"from":"agent","type":"email","text":"See attached","files":[$pdf]}"""
        )
        // The attachments replace the text "a.png", and the pdf listed twice appears once.
        assertEquals(listOf("I:https://cdn.x/a.png", "F:doc.pdf"), chat.shown)
        // An email keeps its text ahead of its attachment.
        assertEquals(listOf("T:See attached", "F:doc.pdf"), email.shown)
        assertTrue(email.isEmail)
    }

    @Test
    fun techMessagesShowTheirFormattersSentence() {
        // User 11 is named Anna so the status change with agentId 11 can name her.
        memory.setUsers(mapOf(11 to HcUserModel(id = 11, name = "Anna")))
        fun tech(kind: String, data: String = "{}") = """{"from":"agent","type":"tech","text":"$kind","data":$data}"""
        val messages = map(
            tech("set_rating", """{"rating":40,"ratingType":5}"""),
            tech("set_rating", """{"rating":4}"""),
            tech("chat_status_changed", """{"status":2,"agentId":11}"""),
            tech("chat_status_changed", """{"status":5,"by":"customer"}"""),
            tech("chat_status_changed", """{"status":2}"""),
            tech("request_rating"),
            tech("agent_joined")
        )
        // Rating 40 with ratingType 5 reads "Good", while rating 4 with no type prints the number.
        // Status 2 with an agentId names the agent, "by":"customer" gives "You closed", and
        // neither gives "Chat marked as". The unknown kind agent_joined shows its raw text.
        assertEquals(listOf("Chat rated: Good", "Chat rated: 4", "Anna marked the chat as Open", "You closed the chat",
            "Chat marked as Open", "Chat rating requested", "agent_joined").map { listOf("Y:$it") }, messages.map { it.shown })
        messages.forEach {
            assertEquals(From.TECH, it.senderType)
            assertEquals(MessageTypes.SYSTEM, it.messageType)
        }
    }

    @Test
    fun botParametersDecideTheFieldAndHowAnAnswerReads() {
        val messages = map(
            """{"from":"agent","text":"Pick","type":"optionSelection","externalId":"dc1","parameters":{"options":[{"id":"1","value":"Red"}],"path":["color"]}}""",
            """{"from":"agent","text":"Ask","parameters":{"showInput":true,"fieldType":"date"}}""",
            """{"from":"agent","text":"Wait","type":"message","parameters":{"workflow":"w1"}}""",
            """{"from":"customer","type":"dataCollectionReply","text":"true","parameters":{"value":"true"}}""",
            """{"from":"customer","type":"dataCollectionReply","text":"2024-03-01T09:05:00","parameters":{"value":"2024-03-01T09:05:00"}}""",
            """{"from":"customer","type":"dataCollectionReply","text":"maybe","parameters":{"value":"maybe"}}""",
            """{"from":"agent","text":"Hello"}"""
        )
        // The options become answer variants, path becomes fieldKey and externalId becomes
        // dataCollectionId.
        val pick = messages[0].botParameters!!
        assertEquals(listOf(MessageModel.AnswerVariant("1", "Red")), pick.answerVariants)
        assertEquals(listOf("color"), pick.fieldKey)
        assertEquals("dc1", pick.dataCollectionId)
        assertTrue(messages[1].botParameters!!.unlocksInput)
        // In order: optionSelection gives COLLECTION; the message with showInput true gives
        // AI_COMMUNICATION and not the date it declares; workflow gives BLOCK_INPUT. Replies whose
        // value is "true", an ISO date or "maybe" give BOOLEAN, DATE and NONE.
        assertEquals(listOf(FieldType.COLLECTION, FieldType.AI_COMMUNICATION, FieldType.BLOCK_INPUT, FieldType.BOOLEAN,
            FieldType.DATE, FieldType.NONE), messages.dropLast(1).map { it.botParameters!!.fieldType })
        // Reply placeholders: "true" becomes "Yes", the ISO date is formatted for en-US, and an
        // unrecognized value stays as it is.
        assertEquals(listOf("Yes", "Mar 1, 2024, 9:05 AM", "maybe"), messages.subList(3, 6).map { it.placeholder })
        assertEquals(listOf("T:Yes"), messages[3].shown)
        // A message without parameters has null botParameters.
        assertNull(messages.last().botParameters)
    }
}
