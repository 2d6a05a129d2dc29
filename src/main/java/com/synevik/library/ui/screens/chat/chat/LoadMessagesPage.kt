/*
 * Loads one page of chat messages into the view model and drives its loading, view and error
 * states. The initial flag chooses InitialLoading and InitialLoaded over ContinuousLoading and
 * ContinuousLoaded. Page 0 also sets broadcast data and the read state. Errors are mapped to a
 * chat view state, and messagesLoading is reset on every exit.
 */
package com.synevik.library.ui.screens.chat.chat

import com.synevik.library.ui.models.messages.MessageModel
import com.synevik.library.ui.screens.chat.states.ChatViewState
import com.synevik.library.ui.screens.chat.states.MessageViewState
import com.synevik.library.utils.extensions.ChatAccessException
import com.synevik.library.utils.extensions.ChatDeletedException
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive

internal class LoadMessagesPage(private val initial: Boolean, private val viewModel: HcChatViewModel, private val page: Int) {

    suspend operator fun invoke(scope: CoroutineScope) {
        with(viewModel) {
            // Only the initial load calls ensureChatReady, and it does so before any loading state
            // is emitted.
            if (initial) ensureChatReady()
            messageStateFlow.emit(if (initial) MessageViewState.InitialLoading else MessageViewState.ContinuousLoading)
            try {
                try {
                    val response = messagesPageUseCase.loadMessagesPage(chatId, 20, page, null, isBroadcastChat)
                    // The page size is fixed at 20, and response items that are not MessageModel
                    // are dropped.
                    val messages = response.messages.filterIsInstance<MessageModel>()
                    // For a broadcast chat, the broadcast comes from the first message; nothing is
                    // set if the list is empty or that message has no broadcast.
                    if (page == 0) {
                        if (isBroadcastChat) {
                            messages.firstOrNull()?.broadcast?.let {
                                setBroadcast(it)
                                setBroadcastChatOpened()
                            }
                        }
                        setChatReadState()
                    }
                    handleMessages(messages)
                    messageStateFlow.emit(if (initial) MessageViewState.InitialLoaded else MessageViewState.ContinuousLoaded)
                } catch (e: CancellationException) {
                    // Cancellation is rethrown so it is not treated as a load error below.
                    throw e
                } catch (e: Exception) {
                    e.printStackTrace()
                    logger.logDebug("makeMessagesRequest", "error loading: chat $chatId, error: ${e.localizedMessage}")
                    // Access and deletion errors set the chat state directly and return, so no
                    // message error state is emitted for them.
                    when (e) {
                        is ChatAccessException -> {
                            chatViewStateFlow.value = ChatViewState.ChatUnavailable
                            return
                        }
                        is ChatDeletedException -> {
                            chatViewStateFlow.value = ChatViewState.ChatDeleted
                            return
                        }
                        else -> chatViewStateFlow.value = ChatViewState.Error(e)
                    }
                    // Only errors other than access or deletion reach this line.
                    messageStateFlow.emit(MessageViewState.Error(e))
                    // Rethrows if the scope was cancelled while the error was handled
                    scope.coroutineContext.ensureActive()
                }
            } finally {
                // This runs on success, error, early return and cancellation alike, so the flag is
                // cleared on every path.
                messagesLoading = false
            }
        }
    }

}
