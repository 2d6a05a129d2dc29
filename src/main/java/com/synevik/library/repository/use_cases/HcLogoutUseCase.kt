/*
 * Logs out of the remote service for the stored domain and then wipes local session state. logout
 * returns at once, clearing nothing, when no domain is stored or it is blank. Otherwise it tries
 * the remote logout and prints any exception. In every case after that, the finally block
 * disconnects the socket and clears secure storage for the domain, memory, customer data, the
 * database and the message sender.
 */
package com.synevik.library.repository.use_cases

import com.synevik.library.repository.remote.HcRemoteRepository
import com.synevik.library.repository.remote.messages.MessagesSender
import com.synevik.library.repository.socket.SocketRepository
import com.synevik.library.repository.storage.database.RoomRepository
import com.synevik.library.repository.storage.in_memory.InMemoryRepository
import com.synevik.library.repository.storage.local.client.CustomerRepository
import com.synevik.library.repository.storage.local.domain.DomainRepository
import com.synevik.library.repository.storage.local.token.SecureRepository
import com.synevik.library.utils.constants.isValid

internal class HcLogoutUseCase(
    private val remoteRepository: HcRemoteRepository,
    private val socketRepository: SocketRepository,
    private val domainRepository: DomainRepository,
    private val secureRepository: SecureRepository,
    private val customerRepository: CustomerRepository,
    private val memoryRepository: InMemoryRepository,
    private val databaseRepository: RoomRepository,
    private val messagesSender: MessagesSender
) : UseCase {

    suspend fun logout() {
        val domain = domainRepository.get() ?: return
        if (domain.isBlank()) return
        try {
            // A missing user id is replaced by -1 before the validity check below.
            val userId = customerRepository.userId ?: -1
            val deviceId = customerRepository.deviceId
            // The remote logout is only sent when at least one of the ids is valid
            if (!userId.isValid() && !deviceId.isValid()) return
            remoteRepository.logout()
        } catch (ex: Exception) {
            ex.printStackTrace()
        } finally {
            // Also runs after the early return when neither id is valid, and after a failed remote
            // logout, so local state is still cleared.
            socketRepository.disconnect()
            secureRepository.remove(domain)
            memoryRepository.reset()
            customerRepository.clear()
            databaseRepository.clearDatabase()
            messagesSender.clear()
        }
    }
}
