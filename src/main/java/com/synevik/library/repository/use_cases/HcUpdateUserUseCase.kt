/*
 * Sends the customer's collected device data to the remote side and caches the customer returned,
 * either by updating the current device or by registering a new one. A stored hash of the last
 * device data sent skips the request when nothing has changed. That hash is written before the
 * request and reset on failure. extractUser takes the response and copies the customer entry, the
 * ids and the blocked flag into the repositories.
 */
package com.synevik.library.repository.use_cases

import com.synevik.library.core.models.user.HCUser
import com.synevik.library.repository.models.remote.device.new_api.NDeviceResponse
import com.synevik.library.repository.remote.HcRemoteRepository
import com.synevik.library.repository.storage.HcStorageRepository
import com.synevik.library.repository.storage.in_memory.InMemoryRepository
import com.synevik.library.repository.storage.local.client.CustomerRepository
import com.synevik.library.utils.constants.isValid
import com.synevik.library.utils.logger.HcLogger

internal class HcUpdateUserUseCase(
    private val customerRepository: CustomerRepository,
    private val storageRepository: HcStorageRepository,
    private val memoryRepository: InMemoryRepository,
    private val getUserUseCase: HcGetUserModelUseCase,
    private val remoteRepository: HcRemoteRepository,
    private val getUserDeviceDataUseCase: HcGetUserDeviceDataUseCase,
    private val authUseCase: HcAuthUseCase,
    private val logger: HcLogger
) : UseCase {

    suspend fun updateUser(newUserData: HCUser?, force: Boolean): HCUser? {
        val userId = newUserData?.userId
        val oldUserId = customerRepository.userModelId

        // Once a user model id is stored, a new user with a different id is refused. A null
        // newUserData skips this check and falls back to getUserUseCase.
        if (oldUserId != null && newUserData != null && oldUserId != userId)
            throw IllegalStateException("Forbidden to update the user_id field. Call logout first")

        val alreadyUser = customerRepository.user

        val actualUserData = newUserData ?: getUserUseCase.getUser()

        val newDeviceData = getUserDeviceDataUseCase.collectDeviceData(actualUserData)
        val oldDeviceDataHash = customerRepository.userDataHash
        // Only hashCode values are compared. Equal hashes return the cached user with no network
        // call.
        if (newDeviceData.hashCode() == oldDeviceDataHash) {
            logger.logDebug("HCLog", "User data is the same. Skip update")
            return alreadyUser
        } else {
            customerRepository.userDataHash = newDeviceData.hashCode()
        }

        try {
            // With a valid stored customer id and force false, the existing device is updated by
            // deviceId. Otherwise, including every call with force true, a device is registered
            // and authorization runs afterwards.
            val user = if ((customerRepository.userId.isValid()) && !force) {
                // Authorize with the new user id when no user id was stored yet
                if (oldUserId == null && userId != null) {
                    authUseCase.authorize(userId, true)
                }
                extractUser(remoteRepository.updateUser(customerRepository.deviceId, newDeviceData))
            } else {
                extractUser(remoteRepository.registerDevice(newDeviceData)).also {
                    authUseCase.authorize()
                }
            }

            return user

        } catch (e: Exception) {
            customerRepository.clearUserModelId()
            // Resetting the hash to 0 keeps the next call from being skipped as unchanged.
            customerRepository.userDataHash = 0

            // An exception without a message is replaced by one that names the device data. Other
            // exceptions are rethrown unchanged.
            val message = if (e.message == null) IllegalStateException("Can't update user: $newDeviceData")
            else e
            throw message
        }
    }

    private fun extractUser(response: NDeviceResponse): HCUser? {
        // The customer entry's serverId is set from its intId, or -1 when intId is null.
        val userData = response.included.find { it.type == "customers" }
            ?.apply { attributes?.apply { serverId = intId ?: -1 } }?.attributes
        if (userData == null) {
            logger.logError("HCLog", "Can't update user. The userData is null")
        }

        customerRepository.user = userData
        customerRepository.userModelId = userData?.userId

        // The response data is the device; the customer id comes from the included customers entry.
        response.data?.id?.let { customerRepository.deviceId = it }
        // With no customers entry, userId becomes null, and the next line then skips storing it.
        customerRepository.userId = response.included
            .find { it.type == "customers" }
            ?.intId

        customerRepository.userId?.run { storageRepository.setUserId(this) }

        // When there is no customer data, the blocked flag falls back to false.
        memoryRepository.isCustomerBlocked = userData?.blocked ?: false

        return userData

    }

}
