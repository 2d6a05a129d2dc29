/*
 * Converts a JSON primitive into a TimeData holding epoch milliseconds. Gson's ParseException from
 * the ISO-8601 fallback is rethrown as JsonParseException, so Gson reports it as a malformed
 * document.
 */
package com.synevik.library.repository.remote.deserializers

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.google.gson.internal.bind.util.ISO8601Utils
import com.synevik.library.repository.models.time.TimeData
import java.lang.reflect.Type
import java.text.ParseException
import java.text.ParsePosition

/**
 * Reads epoch milliseconds, as a number or numeric string, or an ISO-8601 date. A number below
 * 1e12 is taken as seconds.
 */
internal class TimeDataDeserializer : JsonDeserializer<TimeData> {

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): TimeData {
        val value = json.asJsonPrimitive
        // A numeric string must be a plain integer for toLongOrNull, so "12.5" or " 12" falls
        // through to the ISO-8601 parse.
        val number = if (value.isNumber) value.asLong else value.asString.toLongOrNull()
        if (number != null) {
            // Example: 1700000000 is below the threshold and becomes 1700000000000 ms, while
            // 1700000000000 is kept as it is.
            return TimeData(if (number < 1_000_000_000_000L) number * 1000 else number)
        }
        return try {
            TimeData(ISO8601Utils.parse(value.asString, ParsePosition(0)).time)
        } catch (e: ParseException) {
            throw JsonParseException(e)
        }
    }
}
