/*
 * Adapts a collector of users to accept chat data, passing on only each value's customer.
 */
package com.synevik.library.ui.screens.chat.chat

import com.synevik.library.ui.models.chat.ChatData
import com.synevik.library.ui.models.chat.HcUserModel

import kotlinx.coroutines.flow.FlowCollector

internal class ChatDataToUserCollector(
    private val collector: FlowCollector<HcUserModel>
) : FlowCollector<Any> {
    override suspend fun emit(value: Any) {
        // Any value that is not ChatData throws ClassCastException here.
        val chatData = value as ChatData
        collector.emit(
            value = chatData.customer
        )
    }
}
