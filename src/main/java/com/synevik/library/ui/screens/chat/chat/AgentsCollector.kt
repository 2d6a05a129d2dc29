/*
 * Hands each value a flow emits to the fragment as its agent list; a value that is not a List
 * throws ClassCastException.
 */
package com.synevik.library.ui.screens.chat.chat

import com.synevik.library.ui.models.chat.HcUserModel
import kotlinx.coroutines.flow.FlowCollector

internal class AgentsCollector<T : Any>(
    private val fragment: HcChatFragment
) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        fragment.setAgents(value as List<HcUserModel>)
    }

}
