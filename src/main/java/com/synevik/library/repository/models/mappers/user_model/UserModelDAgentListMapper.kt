/*
 * Maps a list of stored agents to chat user models one element at a time, keeping their order.
 */
package com.synevik.library.repository.models.mappers.user_model

import com.synevik.library.repository.storage.database.models.chat.agents.DAgent
import com.synevik.library.ui.models.chat.HcUserModel
import com.synevik.library.utils.Mapper

internal class UserModelDAgentListMapper : Mapper<List<DAgent>, List<HcUserModel>> {

    override suspend fun map(from: List<DAgent>): List<HcUserModel> {
        // A single item mapper serves the whole list. An empty list gives an empty list.
        val agentModelMapper = UserModelDAgentMapper()
        return from.map { agent ->
            agentModelMapper.map(agent)
        }
    }
}
