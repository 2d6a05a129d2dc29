/*
 * Suspend contract for loading all agents, or one agent by id.
 */
package com.synevik.library.repository.storage

interface IAgentModelProvider {
    suspend fun getAllAgents() : Any?
    suspend fun getAgentById(id: Int): Any?
}
