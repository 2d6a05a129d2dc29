@file:JvmName("SyneVikExt")

package com.synevik.library.core

import com.google.firebase.messaging.RemoteMessage
import com.synevik.library.core.options.HCOptions

const val HELP_CRUNCH_LOG = "HCLog"
const val HELP_CRUNCH_D = "HCDLog"

/**
 * Every required key must be present. Values are not inspected, so an empty string passes.
 */
fun RemoteMessage.isSyneVikMessage(): Boolean = data["type"] != null &&
        data["app"] != null &&
        data["type"] != null &&
        data["sender"] != null &&
        data["organization"] != null

/**
 * Presents the chat screen
 *
 * @param options Options - UI options for customizing SDK interface
 */
@JvmOverloads
fun showChatScreen(options: HCOptions? = null) {
    // No callback is passed, so errors never reach the caller.
    SyneVik.showChatScreen(options)
}
