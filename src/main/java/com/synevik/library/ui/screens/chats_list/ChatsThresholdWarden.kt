/*
 * Turns the delegate's threshold-check data into a live ChatCreationAllowedState. Each item is
 * passed through checkThreshold, and the result drives a per-second countdown flow. flatMapLatest
 * cancels a running countdown as soon as new data arrives. The result is shared eagerly in the
 * injected SDK scope, starting from Unknown, so collectors see the latest value at once.
 */
package com.synevik.library.ui.screens.chats_list

import com.synevik.library.repository.use_cases.HcCustomerInitializedUseCase
import com.synevik.library.repository.use_cases.HcGetChatsCreationThresholdUseCase
import com.synevik.library.ui.models.chat.ChatCreationThreshold
import com.synevik.library.ui.screens.chats_list.delegates.ChatsUpdatesDelegate
import com.synevik.library.utils.logger.HcLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.stateIn

internal class ChatsThresholdWarden(
    sdkCoroutineScope: CoroutineScope,
    chatsUpdatesDelegate: ChatsUpdatesDelegate,
    private val customerInitializedUseCase: HcCustomerInitializedUseCase,
    private val getChatsCreationThresholdUseCase: HcGetChatsCreationThresholdUseCase,
    private val logger: HcLogger
) : CoroutineScope by sdkCoroutineScope {

    companion object {
        private const val TAG = "ChatsThresholdWarden"
    }

    /**
     * The getter reads the property on access, so referring to state, which is declared below, is
     * fine here.
     */
    val stateFlow: Flow<ChatCreationAllowedState> get() = state

    private val state = chatsUpdatesDelegate.thresholdCheckDataFlow()
        // The chats are loaded here too, as a chat screen without the chats list needs the data.
        .onStart { runCatching { chatsUpdatesDelegate.fetchChats() } }
        .map { checkThreshold(it) }
        .flatMapLatest { chatCreationThreshold ->
            flow {
                // Launching fallback flow
                if (chatCreationThreshold == null) {
                    // Reached when checkThreshold returns null; no countdown starts and the state
                    // stays Unknown until the next item arrives.
                    emit(ChatCreationAllowedState.Unknown)
                    return@flow
                }

                // Timer launcher
                val timeLeftMillis = chatCreationThreshold.creationDelayMillis
                val chatExcessCount = chatCreationThreshold.chatExcessCount
                // Only logged; what gets emitted depends on timeLeftMillis alone.
                val allowed = chatExcessCount < 0 && timeLeftMillis <= 0

                logger.logDebug(TAG, "Called with data: $chatCreationThreshold, allowed: $allowed")

                // With no remaining delay, Allowed is emitted at once and no timer runs.
                if (timeLeftMillis <= 0) {
                    emit(ChatCreationAllowedState.Allowed)
                    return@flow
                }

                logger.logDebug(
                    TAG,
                    "Chat creation is disallowed for $chatExcessCount chats." +
                        " Timer started for ${timeLeftMillis / 1000}s"
                )

                var timeLeftUpdatedMillis = timeLeftMillis
                val delayMillis = 1000L
                // Example: 2500 ms emits NotAllowed(2500), then 1500 and 500 at one-second steps,
                // then Allowed once the value reaches -500. Because delay is cancellable, newer
                // data stops this loop.
                while (true) {
                    if (timeLeftUpdatedMillis <= 0) {
                        emit(ChatCreationAllowedState.Allowed)
                        break
                    }

                    emit(ChatCreationAllowedState.NotAllowed(remainingMillis = timeLeftUpdatedMillis))
                    delay(delayMillis)

                    timeLeftUpdatedMillis -= delayMillis
                }
            }
        }.stateIn(this, SharingStarted.Eagerly, ChatCreationAllowedState.Unknown)

    /**
     * Maps delegate data to a threshold; a null result means "unknown" to the flow above.
     */
    private fun checkThreshold(
        data: ChatsUpdatesDelegate.ThresholdCheckData?
    ): ChatCreationThreshold? {
        logger.logDebug(TAG, "Threshold check started")

        val customerInitialized = customerInitializedUseCase.isCustomerInitialized()
        // This is checked before the data, so an uninitialized customer gets the default threshold
        // even when the data is null.
        if (!customerInitialized) return ChatCreationThreshold.createDefault()

        if (data == null) {
            logger.logDebug(TAG, "Threshold check data is null")
            return null
        }

        return getChatsCreationThresholdUseCase.getCreationThreshold(
            data.lastChatCreatedAt, data.chatsCreatedAt
        )
    }
}
