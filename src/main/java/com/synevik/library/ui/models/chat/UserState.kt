package com.synevik.library.ui.models.chat

/**
 * Lists the presence and typing states shown for chat users.
 */
enum class UserState {
    ONLINE,
    OFFLINE,
    TYPING,
    SOMEONE_TYPING,

}
