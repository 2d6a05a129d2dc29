package com.synevik.library.repository.remote.deserializers

import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken
import com.synevik.library.repository.models.remote.messages.NFile
import com.synevik.library.repository.models.remote.messages.NMessage
import com.synevik.library.repository.models.remote.messages.NTechData
import com.synevik.library.repository.models.time.TimeData
import java.lang.reflect.Type

/**
 * Parses a message with a Gson that does not know this deserializer (it keeps the "attachment"
 * card), then fills the tech data from "data" and the files from "files".
 */
internal class NMessageItemDeserializer : JsonDeserializer<NMessage> {

    private val gson = GsonBuilder()
        .registerTypeAdapter(TimeData::class.java, TimeDataDeserializer())
        .create()

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): NMessage {
        val message = gson.fromJson(json, NMessage::class.java)
        val body = json.asJsonObject

        message.techData = context.deserialize(body.get("data"), NTechData::class.java)
        message.attachments = context.deserialize<List<NFile>>(body.get("files"), object : TypeToken<List<NFile>>() {}.type)

        return message
    }
}
