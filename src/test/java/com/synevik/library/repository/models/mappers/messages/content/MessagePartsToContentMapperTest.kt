/*
 * Checks that MessagePartsToContentMapper turns a styled text part and a code part into a bundle
 * whose serialized content items and HTML match expectations. The bold span must split the text
 * into three child runs, and the code part's single character must come out as one numeric
 * character reference.
 */
package com.synevik.library.repository.models.mappers.messages.content

import android.text.SpannableString
import android.text.Spanned
import com.google.gson.Gson
import com.synevik.library.ui.models.messages.MessagePart
import com.synevik.library.utils.text.spans.CustomBoldSpan
import kotlinx.coroutines.runBlocking
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MessagePartsToContentMapperTest {

    @Test
    fun styledTextSendsEveryRangeAndCodeEncodesWholeCharacters() = runBlocking {
        // Start 3 and exclusive end 5 cover "cd" in "ab cd ef", so the runs become "ab ", "cd" and
        // " ef".
        val text = SpannableString("ab cd ef").apply { setSpan(CustomBoldSpan(), 3, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) }
        val bundle = MessagePartsToContentMapper().map(listOf(MessagePart.Text("ab cd ef", text), MessagePart.Code("\uD840\uDC00")))
        val children = JSONArray(Gson().toJson(bundle.contentItems)).getJSONObject(0).getJSONArray("children")
        // Each child is flattened to text/format; only the bold run has "b", and optString yields
        // an empty string for a format that is empty or missing.
        assertEquals(listOf("ab /", "cd/b", " ef/"),
            (0 until children.length()).map { children.getJSONObject(it).run { optString("text") + "/" + optString("format") } })
        // The two UTF-16 units form one code point, so the HTML must end with a single decimal
        // reference and not one per unit; the HTML is the failure message.
        assertTrue(bundle.html, bundle.html!!.endsWith("<code>&#131072;</code>"))
    }
}
