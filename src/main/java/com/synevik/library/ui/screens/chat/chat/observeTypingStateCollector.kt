/*
 * Passes the Unit signal to onTypingStateChanged, so each emission marks an event without carrying
 * data.
 */
package com.synevik.library.ui.screens.chat.chat

internal fun observeTypingStateCollector(fragment: HcChatFragment, unit: Unit) = fragment.onTypingStateChanged(unit)
