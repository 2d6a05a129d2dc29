/*
 * States of message loading, with an initial and a continuous loading/loaded pair, plus idle,
 * error and a debug message; unlike the other chat states it does not implement BaseViewState.
 */
package com.synevik.library.ui.screens.chat.states

import com.synevik.library.base.BaseErrorState
import com.synevik.library.ui.models.messages.MessageModel

internal sealed class MessageViewState {

  data object Idle : MessageViewState()

  data object InitialLoading : MessageViewState()
  data object InitialLoaded : MessageViewState()

  data object ContinuousLoading : MessageViewState()
  data object ContinuousLoaded : MessageViewState()

  data class Error(val exception: Exception?) : MessageViewState(), BaseErrorState

  data class DebugMessage(val message: MessageModel) : MessageViewState()
}
