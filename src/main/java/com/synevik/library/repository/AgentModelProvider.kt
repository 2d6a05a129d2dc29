/*
 * Implements IAgentModelProvider by sending single-agent lookups through HcGetAgentUseCase and
 * full listings straight to HcStorageRepository, so the two calls can follow different data paths.
 */
package com.synevik.library.repository

import com.synevik.library.repository.storage.HcStorageRepository
import com.synevik.library.repository.storage.IAgentModelProvider
import com.synevik.library.repository.use_cases.HcGetAgentUseCase

internal class AgentModelProvider(
    private val getAgentUseCase: HcGetAgentUseCase,
    private val storageRepository: HcStorageRepository
) : IAgentModelProvider {

    override suspend fun getAgentById(id: Int) =
        getAgentUseCase.getAgent(id)

    override suspend fun getAllAgents() =
        storageRepository.getAllAgents()
}
