/*
 * Reports broadcast metrics (chat opened, message clicked, message replied) to use cases, picking
 * the auto or the manual variant by broadcast type. Each report is launched as a coroutine on the
 * SDK scope that this class delegates to, so callers return at once. Opened and replied read the
 * broadcast stored by setBroadcast, so that call must come first. Clicked instead takes its type
 * and id as arguments. Types other than TARGETED and MANUAL_CHAT report nothing, and use-case
 * exceptions are printed rather than rethrown.
 */
package com.synevik.library.ui.screens.chat.delegates

import com.synevik.library.repository.use_cases.HcSetAutoMessageClickedUseCase
import com.synevik.library.repository.use_cases.HcSetAutoMessageOpenedUseCase
import com.synevik.library.repository.use_cases.HcSetAutoMessageRepliedUseCase
import com.synevik.library.repository.use_cases.HcSetManualMessageClickedUseCase
import com.synevik.library.repository.use_cases.HcSetManualMessageOpenedUseCase
import com.synevik.library.repository.use_cases.HcSetManualMessageRepliedUseCase
import com.synevik.library.ui.models.messages.MessageModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class MetricsDelegateImpl(
    sdkCoroutineScope: CoroutineScope,
    private val manualMessageClickedUseCase: HcSetManualMessageClickedUseCase,
    private val autoMessageClickedUseCase: HcSetAutoMessageClickedUseCase,
    private val manualMessageOpenedUseCase: HcSetManualMessageOpenedUseCase,
    private val autoMessageOpenedUseCase: HcSetAutoMessageOpenedUseCase,
    private val manualMessageRepliedUseCase: HcSetManualMessageRepliedUseCase,
    private val autoMessageRepliedUseCase: HcSetAutoMessageRepliedUseCase
): CoroutineScope by sdkCoroutineScope, MetricDelegate {
    /**
     * Holds a default Broadcast until setBroadcast is called. The opened and replied coroutines
     * read this field when they run, not when they are launched. A setBroadcast made in between
     * therefore changes which broadcast gets reported.
     */
    private var broadcast = MessageModel.Broadcast()

    override fun setBroadcast(broadcastData: MessageModel.Broadcast) {
        broadcast = broadcastData
    }

    override fun setBroadcastMessageReplied() {
        // The launch uses the delegated sdkCoroutineScope, so the work follows that scope's
        // dispatcher and cancellation.
        launch {
            try {
                when (broadcast.type) {
                    MessageModel.Broadcast.Type.TARGETED -> autoMessageRepliedUseCase.setAutoMessageReplied(broadcast.id)
                    MessageModel.Broadcast.Type.MANUAL_CHAT -> manualMessageRepliedUseCase.setManualMessageReplied(broadcast.id)
                    else -> {}
                }
            } catch (e: Exception) {
                // Failures are only logged here, and the metric is dropped with no retry.
                e.printStackTrace()
            }
        }
    }

    override fun setBroadcastMessageClicked(broadcastType: MessageModel.Broadcast.Type?, broadcastId: Int?) {
        // A click missing either the id or the type is dropped before any coroutine starts.
        broadcastId ?: return
        broadcastType ?: return

        launch {
            try {
                when (broadcastType) {
                    MessageModel.Broadcast.Type.TARGETED -> autoMessageClickedUseCase.setAutoMessageClicked(broadcastId)
                    MessageModel.Broadcast.Type.MANUAL_CHAT -> manualMessageClickedUseCase.setManualMessageClicked(broadcastId)
                    else -> {}
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun setBroadcastChatOpened() {
        launch {
            try {
                when (broadcast.type) {
                    MessageModel.Broadcast.Type.TARGETED -> autoMessageOpenedUseCase.setAutoMessageOpened(broadcast.id)
                    MessageModel.Broadcast.Type.MANUAL_CHAT -> manualMessageOpenedUseCase.setManualMessageOpened(broadcast.id)
                    else -> {}
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
