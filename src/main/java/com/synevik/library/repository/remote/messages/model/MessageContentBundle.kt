/*
 * Groups one message's content as plain text, content items, Markdown and HTML; only this module
 * constructs it.
 */
package com.synevik.library.repository.remote.messages.model

class MessageContentBundle internal constructor(
    val plainText: String?,
    val contentItems: List<SendContentItem>,
    val markdown: String?,
    val html: String?
)
