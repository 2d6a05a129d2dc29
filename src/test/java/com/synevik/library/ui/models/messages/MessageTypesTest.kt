/*
 * Serializes every MessageTypes entry with plain Gson and checks it parses back to the same entry,
 * so no two entries share a JSON form.
 */
package com.synevik.library.ui.models.messages

import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Test

class MessageTypesTest {

    @Test
    fun everyTypeReadsBackAsItselfFromJson() {
        val gson = Gson()
        MessageTypes.entries.forEach { type ->
            assertEquals(type, gson.fromJson(gson.toJson(type), MessageTypes::class.java))
        }
    }
}
