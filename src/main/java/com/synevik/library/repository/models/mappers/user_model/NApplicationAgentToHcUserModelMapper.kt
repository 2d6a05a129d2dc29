/*
 * Builds a chat user model from an application agent by filling a default HcUserModel inside an
 * apply block.
 */
package com.synevik.library.repository.models.mappers.user_model

import com.synevik.library.repository.models.remote.application.NApplicationAgent
import com.synevik.library.ui.models.chat.HcUserModel
import com.synevik.library.utils.Mapper
import com.synevik.library.utils.constants.resolveImageUrl
import com.synevik.library.utils.extensions.toInitials

internal class NApplicationAgentToHcUserModelMapper : Mapper<NApplicationAgent, HcUserModel> {
    override suspend fun map(from: NApplicationAgent): HcUserModel {
        return HcUserModel().apply {
            id = from.id
            name = from.fullName
            // The initials are derived from name, which is set on the line above in the same
            // block, so these two assignments must stay in this order.
            shortName = name.toInitials()
            avatar = resolveImageUrl(0, from.avatar)
            isVisible = from.isVisible
            isVisibleInChats = from.isVisibleInChat
            isOnline = from.isOnline
            // The avatar color is chosen from the id alone, so an agent gets the same color each
            // time it is mapped.
            avatarColor = HcUserModel.pickAvatarColor(from.id)
            isDisabled = from.isDisabled
        }
    }
}
