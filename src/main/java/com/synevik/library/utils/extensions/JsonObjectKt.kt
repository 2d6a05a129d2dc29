/*
 * Reads key as an Int from a number or numeric string. A missing key, JSON null or non-numeric
 * text gives null.
 */
package com.synevik.library.utils.extensions

import com.google.gson.JsonObject

fun JsonObject.getIntOrNull(key: String): Int? {
    val el = get(key)

    return if (el != null && el.isJsonNull.not()) {
        (el.asString as? String)?.toIntOrNull()
    } else {
        null
    }
}
