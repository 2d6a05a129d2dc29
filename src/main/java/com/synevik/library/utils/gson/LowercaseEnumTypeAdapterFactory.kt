/*
 * Lets Gson write every enum as the lowercased text of its constant and read that text back. For
 * each enum type requested, create builds one map from lowercase key to constant. The adapter it
 * returns writes with the same key function and reads by an exact lookup in that map.
 */
package com.synevik.library.utils.gson

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import java.io.IOException
import java.util.Locale

/**
 * A type adapter factory that converts enums to and from their lowercase names.
 */
internal class LowercaseEnumTypeAdapterFactory : TypeAdapterFactory {
    @Suppress("UNCHECKED_CAST")
    override fun <T> create(gson: Gson, type: TypeToken<T>): TypeAdapter<T>? {
        val rawType = type.rawType
        // Returning null tells Gson this factory does not handle the type, so Gson tries other
        // factories.
        if (!rawType.isEnum) return null

        val lowercaseToConstant: MutableMap<String, T?> = HashMap()
        for (constant in rawType.enumConstants.orEmpty()) {
            // Keys come from toString, not name, so an enum that overrides toString is matched by
            // that text; if two constants share a key, the later one wins.
            lowercaseToConstant[toLowercaseKey(constant)] = constant as T
        }

        return object : TypeAdapter<T>() {
            @Throws(IOException::class)
            override fun write(out: JsonWriter, value: T?) {
                if (value == null) {
                    out.nullValue()
                } else {
                    out.value(toLowercaseKey(value))
                }
            }

            @Throws(IOException::class)
            override fun read(reader: JsonReader): T? {
                if (reader.peek() == JsonToken.NULL) {
                    reader.nextNull() // Consume and discard null value
                    return null
                }
                // The lookup is exact: a constant ACTIVE is written as "active", but reading
                // "Active" or an unknown value returns null instead of an error.
                return lowercaseToConstant[reader.nextString()]
            }
        }
    }

    private fun toLowercaseKey(o: Any?): String {
        // Locale.US keeps the lowercasing free of locale-specific rules, such as the Turkish
        // dotless i.
        return o.toString().lowercase(Locale.US)
    }
}
