/*
 * Turns a flow of chat data into a flow of users: each collect call collects the source through a
 * ChatDataToUserCollector wrapping the given collector, which emits each customer.
 */
package com.synevik.library.ui.screens.chat.chat

import com.synevik.library.ui.models.chat.ChatData
import com.synevik.library.ui.models.chat.HcUserModel

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class ChatDataToUserFlow(
    private val source: Flow<ChatData>
) : Flow<HcUserModel> {
    override suspend fun collect(collector: FlowCollector<HcUserModel>) {
        source.collect(
            collector = ChatDataToUserCollector(
                collector = collector
            )
        )
    }
}
