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

        // A non-null result from getBrandingAllowed() overrides the stored setting; the stored
        // value is used only when it returns null.
        val isBranding = getBrandingAllowed()
            ?: settingsRepository.isBranding()

        // Attachments follow the same rule: a non-null override wins over the stored setting.
        val isAttachments = getAttachmentsAllowed()
            ?: settingsRepository.isAttachments()

        // Every value is read once here, so the returned config is a snapshot. Later changes in
        // either repository need a new call.
        val isRequestRating = settingsRepository.isChatRating()
        val isPreChatEnabled = memoryRepository.isPreChatEnabled
        val isHistoryEnabled = memoryRepository.isHistoryEnabled
        val isInitialized = memoryRepository.isInitialized
        val isConnected = memoryRepository.isConnected
        val isLoading = memoryRepository.isLoading
        val gdprModel = memoryRepository.gdprModel
        val hasMoreChats = memoryRepository.hasMoreChats()
        val searchQuery = memoryRepository.searchQuery
        val frameOptions = settingsRepository.getOptions()
        val chatViewType = memoryRepository.chatViewType

        return HcChatsConfig(
            isBrandingEnabled = isBranding,
            isAttachmentsEnabled = isAttachments,
            isRequestRatingEnabled = isRequestRating,
            isChatVisible = isPreChatEnabled,
            isOrganizationOnline = isHistoryEnabled,
            isWaitingMessageVisible = isInitialized,
            isCustomerBlocked = isConnected,
            isEndChatEnabled = isLoading,
            isCustomerHaveChats = hasMoreChats,
            teamName = searchQuery,
            gdprModel = gdprModel,
            options = frameOptions,
            chatViewType = chatViewType
        )
    }
}
