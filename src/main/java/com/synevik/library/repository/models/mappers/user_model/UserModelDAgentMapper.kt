package com.synevik.library.repository.models.mappers.user_model

import com.synevik.library.repository.storage.database.models.chat.agents.DAgent
import com.synevik.library.ui.models.chat.HcUserModel
import com.synevik.library.utils.Mapper

class UserModelDAgentMapper : Mapper<DAgent, HcUserModel> {
    override suspend fun map(from: DAgent): HcUserModel {
        // Agent fields are not copied; a model with default values is returned
        val user = HcUserModel()
        return user
    }
}
