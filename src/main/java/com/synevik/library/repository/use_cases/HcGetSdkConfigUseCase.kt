/*
 * Gathers the current chat settings into one HcChatsConfig snapshot. Persisted flags come from the
 * settings repository and live session state from the in-memory repository. Each value is read
 * once per call, so a later change in either repository is seen only by calling getChatsConfig
 * again.
 */
package com.synevik.library.repository.use_cases

import com.synevik.library.repository.storage.in_memory.InMemoryRepository
import com.synevik.library.repository.storage.local.settings.SettingsRepository
import com.synevik.library.ui.models.organization.HcChatsConfig
import com.synevik.library.utils.getAttachmentsAllowed
import com.synevik.library.utils.getBrandingAllowed

internal class HcGetSdkConfigUseCase(
    private val settingsRepository: SettingsRepository,
    private val memoryRepository: InMemoryRepository
) : UseCase {
    fun getChatsConfig(): HcChatsConfig {

        // Branding and attachments take the value from the utility getter first and read the saved
        // setting only when that getter returns null.
        val isBranding = getBrandingAllowed()
            ?: settingsRepository.isBranding()

        val isAttachments = getAttachmentsAllowed()
            ?: settingsRepository.isAttachments()

        // Rating and frame options come only from saved settings. Every value from here down,
        // except the options, is read from in-memory state.
        val isRequestRating = settingsRepository.isChatRating()
        val isChatVisible = memoryRepository.isChatVisible
        val isOrganizationOnline = memoryRepository.isOrganizationOnline
        val isWaitingMessageEnabled = memoryRepository.isWaitingMessageEnabled
        val isCustomerBlocked = memoryRepository.isCustomerBlocked
        val isEndChatEnabled = memoryRepository.isEndChatEnabled
        val gdprModel = memoryRepository.gdprModel
        val customerHasChats = memoryRepository.customerHasChats()
        val teamName = memoryRepository.teamName
        val frameOptions = settingsRepository.getOptions()
        val chatViewType = memoryRepository.chatViewType

        // The in-memory isWaitingMessageEnabled flag is passed as the model's
        // isWaitingMessageVisible field.
        return HcChatsConfig(
            isBrandingEnabled = isBranding,
            isAttachmentsEnabled = isAttachments,
            isRequestRatingEnabled = isRequestRating,
            isChatVisible = isChatVisible,
            isOrganizationOnline = isOrganizationOnline,
            isWaitingMessageVisible = isWaitingMessageEnabled,
            isCustomerBlocked = isCustomerBlocked,
            isEndChatEnabled = isEndChatEnabled,
            isCustomerHaveChats = customerHasChats,
            teamName = teamName,
            gdprModel = gdprModel,
            options = frameOptions,
            chatViewType = chatViewType
        )
    }
}
