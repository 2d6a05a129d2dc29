package com.synevik.library.repository.use_cases

import android.app.Application
import com.synevik.library.repository.remote.HcRemoteRepository
import com.synevik.library.utils.extensions.isNetworkConnected

internal class HcPingUseCase(
    private val application: Application,
    private val customerInitializedUseCase: HcCustomerInitializedUseCase,
    private val remoteRepository: HcRemoteRepository,
    private val getSdkConfigUseCase: HcGetSdkConfigUseCase
) : UseCase {

    /**
     * Skipped while offline, before the customer is initialized, or when the chat is hidden.
     */
    suspend fun ping() {
        if (!application.isNetworkConnected()) return
        if (!customerInitializedUseCase.isCustomerInitialized()) return
        if (!getSdkConfigUseCase.getChatsConfig().isChatVisible) return
        remoteRepository.pingOnline()
    }
}
