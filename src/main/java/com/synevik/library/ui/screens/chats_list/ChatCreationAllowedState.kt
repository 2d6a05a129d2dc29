/*
 * Models whether a new chat may be created: allowed, blocked for a given number of milliseconds,
 * or not yet known.
 */
package com.synevik.library.ui.screens.chats_list

internal sealed class ChatCreationAllowedState {
    object Allowed : ChatCreationAllowedState()

    data class NotAllowed(
        val remainingMillis: Long
    ) : ChatCreationAllowedState()

    object Unknown : ChatCreationAllowedState()
}
