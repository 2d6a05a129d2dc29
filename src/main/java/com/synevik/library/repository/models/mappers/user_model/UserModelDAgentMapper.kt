/*
 * Converts a stored agent row into a chat user model with its name, initials, avatar, color and
 * status flags.
 */
package com.synevik.library.repository.models.mappers.user_model

import com.synevik.library.repository.storage.database.models.chat.agents.DAgent
import com.synevik.library.ui.models.chat.HcUserModel
import com.synevik.library.utils.Mapper
import com.synevik.library.utils.constants.resolveImageUrl
import com.synevik.library.utils.extensions.toInitials

internal class UserModelDAgentMapper : Mapper<DAgent, HcUserModel> {
    override suspend fun map(from: DAgent): HcUserModel {
        // Only the listed arguments are set. Every other field, including the in-chat visibility
        // that the application-agent mapper fills, keeps its HcUserModel constructor default.
        return HcUserModel(
            id = from.id,
            name = from.fullName,
            shortName = from.fullName.toInitials(),
            avatar = resolveImageUrl(0, from.avatar),
            avatarColor = HcUserModel.pickAvatarColor(from.id),
            isVisible = from.isVisible,
            isDisabled = from.isDisabled,
            isOnline = from.isOnline
        )
    }
}
