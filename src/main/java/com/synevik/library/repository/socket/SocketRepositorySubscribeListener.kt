/*
 * Turns a raw socket.io callback into a typed one. It takes the first argument as JSON and, when
 * jsonKey is set, requires that top-level key. It then parses the payload with the repository's
 * Gson into the given type and passes the result to the callback.
 */
package com.synevik.library.repository.socket

import com.google.gson.JsonParser
import io.socket.emitter.Emitter
import java.lang.reflect.Type

internal class SocketRepositorySubscribeListener(
    private val repository: SocketRepository,
    private val eventName: String,
    private val type: Type,
    private val jsonKey: String? = null,
    private val callback: (data: Any?) -> Unit
) : Emitter.Listener {
    override fun call(vararg args: Any?) {
        with(repository) {
            // An event with no arguments is logged and ignored.
            if (args.isEmpty()) {
                logger.logDebug(SocketRepository.TAG, "$eventName: can't retrieve message")
                return
            }

            var json: String? = args[0].toString()

            logger.logDebug(SocketRepository.TAG, "$eventName: ${json}")

            // The payload is dropped when it lacks the expected key
            if (jsonKey != null) {
                // Parsing assumes a JSON object. When the key exists, the whole object is passed
                // on, not the value under the key.
                val jsonObject = JsonParser.parseString(json).asJsonObject
                json = if (jsonObject != null && jsonObject.has(jsonKey)) {
                    jsonObject.toString()
                } else {
                    null
                }
            }

            if (json == null) {
                return
            }

            val data = gson.fromJson<Any>(json, type)

            callback.invoke(data)

        }
    }
}
