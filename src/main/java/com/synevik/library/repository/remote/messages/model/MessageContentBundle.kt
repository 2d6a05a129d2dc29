package com.synevik.library.repository.remote.messages.model

import com.synevik.library.ui.models.messages.MessagePart

/**
 * The internal constructor lets only this module create bundles. Any text form may be null.
 */
class MessageContentBundle internal constructor(
    val text: String?,
    val content: List<MessagePart>,
    val markdownText: String?,
    val htmlText: String?
)
