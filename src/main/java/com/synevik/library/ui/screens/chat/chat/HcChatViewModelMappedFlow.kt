/*
 * Adapts an untyped source flow into a flow of user model lists: each collection runs the source
 * with the downstream collector wrapped in OnlineUsersCollector.
 */
package com.synevik.library.ui.screens.chat.chat

import com.synevik.library.ui.models.chat.HcUserModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class HcChatViewModelMappedFlow(
    private val source: Flow<Any>
) : Flow<List<HcUserModel>> {

    override suspend fun collect(collector: FlowCollector<List<HcUserModel>>) {
        @Suppress("UNCHECKED_CAST")
        source.collect(OnlineUsersCollector(collector as FlowCollector<Any?>))
    }
}
