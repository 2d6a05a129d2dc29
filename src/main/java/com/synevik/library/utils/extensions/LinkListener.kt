package com.synevik.library.utils.extensions

import com.synevik.library.ui.models.messages.MessageModel
import com.synevik.library.utils.uri.Link

interface LinkListener {
    /**
     * Broadcast type and id default to null, so callers may pass only the link.
     */
    fun onLinkClicked(
        link: Link,
        broadcastType: MessageModel.Broadcast.Type? = null,
        broadcastId: Int? = null
    )

    fun onLinkLongClicked(
        link: Link,
        broadcastType: MessageModel.Broadcast.Type? = null,
        broadcastId: Int? = null
    )
}
