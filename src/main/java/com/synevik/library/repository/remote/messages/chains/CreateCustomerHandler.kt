/*
 * Calls the user update use case with null and false for every message, then returns whatever the
 * base class's handle returns for that message.
 */
package com.synevik.library.repository.remote.messages.chains

import androidx.lifecycle.LifecycleOwner
import com.synevik.library.repository.remote.messages.MessagesSender.SendEvent
import com.synevik.library.repository.remote.messages.model.MessageOutModel
import com.synevik.library.repository.use_cases.HcUpdateUserUseCase
import kotlinx.coroutines.flow.MutableSharedFlow

internal class CreateCustomerHandler(
    private val updateUserUseCase: HcUpdateUserUseCase
) : BaseMessageHandler() {

    override suspend fun handle(
        message: MessageOutModel,
        events: MutableSharedFlow<SendEvent>,
        lifecycleOwner: LifecycleOwner
    ): Boolean {
        // The update runs first, whatever flags the message has.
        updateUserUseCase.updateUser(null, false)

        return super.handle(message, events, lifecycleOwner)
    }
}
