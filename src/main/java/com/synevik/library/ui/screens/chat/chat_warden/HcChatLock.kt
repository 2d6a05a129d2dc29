/*
 * Two lock kinds; setInputState refuses any non-closed input state while the warden's lock is
 * Closed.
 */
package com.synevik.library.ui.screens.chat.chat_warden

internal sealed class HcChatLock {
    data object Closed : HcChatLock()
    data object Bot : HcChatLock()
}
