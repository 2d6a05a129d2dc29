/*
 * States of the chat screen: loading, a created chat with its id, a new or broadcast chat, a
 * deleted or unavailable chat, team online or offline, a departments form request, and an error.
 */
package com.synevik.library.ui.screens.chat.states

import com.synevik.library.base.BaseErrorState
import com.synevik.library.base.view_state.BaseViewState

internal sealed class ChatViewState : BaseViewState {

  data object Loading : ChatViewState()

  class ChatCreated(val chatId: Int) : ChatViewState()

  data object NewChat : ChatViewState()

  data object NewBroadcastChat : ChatViewState()

  data object ChatDeleted : ChatViewState()

  data object ChatUnavailable : ChatViewState()

  data object TeamOnline : ChatViewState()

  data object TeamOffline : ChatViewState()

  data object DepartmentsFormRequest : ChatViewState()

  /**
   * The error may carry no exception.
   */
  class Error(
    val exception: Exception?
  ) : ChatViewState(), BaseErrorState
}
