/*
 * Loads the departments for the registered application and returns either the offline or the
 * online list. The choice follows the in-memory organization-online flag.
 */
package com.synevik.library.repository.use_cases

import com.synevik.library.repository.models.mappers.departments.DepartmentItemMapper
import com.synevik.library.repository.remote.HcRemoteRepository
import com.synevik.library.repository.storage.in_memory.InMemoryRepository
import com.synevik.library.repository.storage.local.token.SecureRepository

internal class HcLoadDepartmentsUseCase(
    private val secureRepository: SecureRepository,
    private val remoteRepository: HcRemoteRepository,
    private val memoryRepository: InMemoryRepository
) : UseCase {

    /**
     * With no registration data, no request is made and an empty list is returned.
     */
    suspend fun loadDepartments() =
        secureRepository.getRegistrationData()?.let { registrationData ->
            val departments = remoteRepository.loadDepartments(registrationData.getId())
            val departmentsMapper = DepartmentItemMapper()

            // When isOrganizationOnline is false the offline departments are used, otherwise the
            // online ones.
            val departmentList = if (!memoryRepository.isOrganizationOnline) {
                departmentsMapper.mapList(departments.offline)
            } else {
                departmentsMapper.mapList(departments.online)
            }

            departmentList
        } ?: emptyList()
}
