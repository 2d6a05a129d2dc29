/*
 * Sends the online ping through the remote repository, but only once the customer is initialized
 * and the chats config marks the chat visible.
 */
package com.synevik.library.repository.use_cases

import android.app.Application
import com.synevik.library.repository.remote.HcRemoteRepository

internal class HcPingUseCase(
    private val application: Application,
    private val customerInitializedUseCase: HcCustomerInitializedUseCase,
    private val remoteRepository: HcRemoteRepository,
    private val getSdkConfigUseCase: HcGetSdkConfigUseCase
) : UseCase {

    /**
     * Skipped before the customer is initialized and while the chat is hidden.
     */
    suspend fun ping() {
        // The checks run in this order, so the config is never read before the customer exists.
        if (!customerInitializedUseCase.isCustomerInitialized()) return
        if (!getSdkConfigUseCase.getChatsConfig().isChatVisible) return
        remoteRepository.pingOnline()
    }
}
