/*
 * Passes one copy-request string straight to the fragment's onCopyRequested handler.
 */
package com.synevik.library.ui.screens.chat.chat

internal fun observeCopyRequestsCollector(fragment: HcChatFragment, s: String) = fragment.onCopyRequested(s)
