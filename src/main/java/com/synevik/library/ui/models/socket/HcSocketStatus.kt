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

}
