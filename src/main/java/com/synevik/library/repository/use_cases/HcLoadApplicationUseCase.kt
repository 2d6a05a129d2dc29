/*
 * Loads the application configuration for the registered id and spreads it across settings
 * storage, in-memory state and two other use cases. The id comes from secure storage, and the
 * application is read from the settings cache or the server. Its agents, flags, pre-chat forms,
 * GDPR model, chat view type and team name are then written out. The application is stored back in
 * settings so a later non-forced call can reuse it.
 */
package com.synevik.library.repository.use_cases

import com.synevik.library.repository.models.mappers.prechat.PreChatDataMapper
import com.synevik.library.repository.models.mappers.user_model.NApplicationAgentToHcUserModelMapper
import com.synevik.library.repository.remote.HcRemoteRepository
import com.synevik.library.repository.storage.in_memory.InMemoryRepository
import com.synevik.library.repository.storage.local.settings.SettingsRepository
import com.synevik.library.repository.storage.local.token.SecureRepository

internal class HcLoadApplicationUseCase(
    private val remoteRepository: HcRemoteRepository,
    private val secureRepository: SecureRepository,
    private val settingsRepository: SettingsRepository,
    private val memoryRepository: InMemoryRepository,

    private val setOrganizationOnlineUseCase: HcSetOrganizationOnlineUseCase,
    private val setChatVisibleUseCase: HcSetChatVisibleUseCase
) : UseCase {

    suspend fun loadApplication(force: Boolean) {

        // Throws when there is no registration data or when its id is null, so nothing is fetched
        // or written.
        val id = secureRepository.getRegistrationData()?.getId()
            ?: throw IllegalStateException("Application id not found")

        // The cached application is used unless a reload is forced; a missing one is fetched from the server
        val application = (if (force) {
            remoteRepository.getApplication(id)
        } else {
            settingsRepository.getApplication(id)
        }) ?: remoteRepository.getApplication(id)

        val agentsMapper = NApplicationAgentToHcUserModelMapper()
        // Agents are keyed by id, and a repeated id keeps the last mapped agent. If the agents or
        // their data are missing, the result is an empty mutable map.
        val appUsers = application.agents?.agentsData?.values
            ?.associate { agent -> agent.id to agentsMapper.map(agent) }
            ?.toMutableMap()
            ?: mutableMapOf()

        settingsRepository.setBranding(application.isBrandingEnabled())
        settingsRepository.setAttachments(application.isFileAttachmentAllowed())
        settingsRepository.setChatRating(application.isAvailable())

        settingsRepository.setChatsCreationThresholdEnabled(application.isChatsCreationThresholdEnabled())
        settingsRepository.setChatsCreationThresholdCount(application.getChatsCountThreshold())
        settingsRepository.setChatsCreationThresholdTime(application.getChatsTimeThresholdMillis())

        val onlinePreChat = application.onlinePreChatSettings
        val offlinePreChat = application.offlinePreChatSettings

        memoryRepository.isWaitingMessageEnabled = application.isWaitingMessageEnabled()
        memoryRepository.isEndChatEnabled = application.isEndChatEnabled()

        val preChatDataMapper = PreChatDataMapper()
        // A disabled form clears its stored items, so items from an earlier load are not kept.
        if (!onlinePreChat.isEnabled) {
            memoryRepository.clearOnlinePreChatItems()
        } else {
            val onlinePreChats = preChatDataMapper
                .mapList(onlinePreChat.settings)
            memoryRepository.setOnlinePreChatItems(onlinePreChats)
        }
        if (!offlinePreChat.isEnabled) {
            memoryRepository.clearOfflinePreChatItems()
        } else {
            val allPreChats = preChatDataMapper
                .mapList(offlinePreChat.settings)
            memoryRepository.setOfflinePreChatItems(allPreChats)
        }

        // The GDPR model is only written when at least one pre-chat form is enabled. If both are
        // disabled, whatever model memory already holds stays as it is.
        val gdprEnabled = onlinePreChat.isEnabled || offlinePreChat.isEnabled
        if (gdprEnabled) {
            memoryRepository.gdprModel = application.gdprModel
        }

        memoryRepository.setOnlinePreChatEnabled(onlinePreChat.isEnabled)
        memoryRepository.setOfflinePreChatEnabled(offlinePreChat.isEnabled)

        // A chat view type set in the stored options takes precedence over the application's own
        // value.
        val chatViewType = settingsRepository.getOptions().chatViewType
            ?: application.getChatViewType()
        memoryRepository.chatViewType = chatViewType

        // A null online or visible flag is treated as true.
        setOrganizationOnlineUseCase.setOrganizationOnline(application.isTeamOnline ?: true)
        setChatVisibleUseCase.setChatVisible(application.isChatVisible ?: true)

        memoryRepository.setUsers(appUsers)
        // Stored only after every step above has succeeded. The next call with force false then
        // reads this copy instead of asking the server.
        settingsRepository.setApplication(id, application)

        // A missing display name is stored as an empty string.
        memoryRepository.teamName = application
            .applicationData?.attributes?.displayName ?: ""
    }
}
