package com.synevik.library.ui.models.socket

internal data class HcSocketStatus(
    val isConnected: Boolean = false,
    val connectionsCount: Int = 0,
    val isUserEventsSubscribed: Boolean = false,
    val isOrganizationEventsSubscribed: Boolean = false,
) {

    /**
     * True only for exactly one connection; zero or several give false.
     */
    val isSingleConnection: Boolean
        get() = connectionsCount == 1

    val isDisconnected: Boolean
        get() = !isConnected

    /**
     * Connected, but the user and organization event subscriptions are not both in place yet.
     */
    val isConnecting: Boolean
        get() = isConnected && !(isUserEventsSubscribed && isOrganizationEventsSubscribed)

}
