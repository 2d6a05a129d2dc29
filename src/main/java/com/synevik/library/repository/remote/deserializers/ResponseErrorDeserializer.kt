package com.synevik.library.repository.remote.deserializers

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.synevik.library.repository.models.NRequestError
import java.lang.reflect.Type

/**
 * Reads an error body {"message", "code"}; a body that is not a JSON object fails to parse.
 */
internal class ResponseErrorDeserializer : JsonDeserializer<NRequestError> {

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): NRequestError {
        val body = json.asJsonObject
        return NRequestError(
            message = body.get("message")?.takeUnless { it.isJsonNull }?.asString,
            code = body.get("code")?.takeUnless { it.isJsonNull }?.asString,
        )
    }
}
