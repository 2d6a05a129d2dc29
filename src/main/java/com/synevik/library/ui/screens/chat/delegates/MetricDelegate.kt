/*
 * Reports broadcast metrics: the current broadcast, plus when it is replied to, clicked or its
 * chat opened.
 */
package com.synevik.library.ui.screens.chat.delegates

import com.synevik.library.ui.models.messages.MessageModel

internal interface MetricDelegate {
    fun setBroadcast(broadcastData: MessageModel.Broadcast)
    fun setBroadcastMessageReplied()
    fun setBroadcastMessageClicked(broadcastType: MessageModel.Broadcast.Type?, broadcastId: Int?)
    fun setBroadcastChatOpened()
}
