/*
 * Narrows an agent list to the given ids; an empty id set means no filtering, so the whole list is
 * returned.
 */
package com.synevik.library.ui.screens.chat.chat

import com.synevik.library.ui.models.chat.HcUserModel

internal class AgentsFilter {

    suspend operator fun invoke(agents: List<HcUserModel>, agentIds: Set<Int>): List<HcUserModel> {
        return if (agentIds.isEmpty()) {
            agents
        } else {
            agents.filter { agentIds.contains(it.id) }
        }
    }
}
