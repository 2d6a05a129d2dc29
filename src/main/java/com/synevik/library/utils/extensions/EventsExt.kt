/*
 * Sends SDK state and events as in-process broadcasts through LocalBroadcastManager, on action
 * HC_STATE or HC_EVENTS with the payload under HC_-keyed extras; every sender silently does
 * nothing when the Context is null.
 */
package com.synevik.library.utils.extensions

import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.synevik.library.core.SyneVik

fun Context?.sendState(state: SyneVik.State) {
    if (this == null) return
    val localBroadcastManager = LocalBroadcastManager.getInstance(this)
    val intent = Intent("HC_STATE")
    intent.putExtra("HC_STATE_TYPE", state)

    localBroadcastManager.sendBroadcast(intent)
}

/**
 * Pairs become a map with toMap, so for a repeated key the last pair wins.
 */
fun Context?.sendEventPairs(eventType: SyneVik.Event, vararg data: Pair<String, Any>) {
    sendEventWithScreen(eventType, null, data.toMap())
}

fun Context?.sendEventWithScreen(
    eventType: SyneVik.Event,
    screen: SyneVik.Screen? = null,
    data: Map<String, Any>? = null
) {
    if (this == null) return
    val localBroadcastManager = LocalBroadcastManager.getInstance(this)
    val intent = Intent("HC_EVENTS")
    intent.putExtra("HC_EVENT_TYPE", eventType)

    screen?.let {
        intent.putExtra("HC_SCREEN_TYPE", it)
    }

    data?.let {
        // Copied into a HashMap because putExtra takes a Serializable, not a Map interface; the
        // copy is shallow.
        intent.putExtra("HC_EVENT_DATA", HashMap<String, Any>(it))
    }

    localBroadcastManager.sendBroadcast(intent)
}

/**
 * JvmName keeps this Java-facing form from clashing with the extension, which compiles to the same
 * static signature.
 */
@JvmName("sendEventWithScreenOf")
fun sendEventWithScreen(
    context: Context?,
    eventType: SyneVik.Event,
    screen: SyneVik.Screen? = null,
    data: Map<String, Any>? = null
) = context.sendEventWithScreen(eventType, screen, data)

fun Context?.sendEvent(eventType: SyneVik.Event, data: Map<String, Any>?) {
    if (this == null) return
    val localBroadcastManager = LocalBroadcastManager.getInstance(this)
    val intent = Intent("HC_EVENTS")
    intent.putExtra("HC_EVENT_TYPE", eventType)
    data?.let {
        intent.putExtra("HC_EVENT_DATA", HashMap<String, Any>(data))
    }

    localBroadcastManager.sendBroadcast(intent)
}
