/*
 * States for the chat's action prompts: Visible/Gone pairs for the waiting form, bot answer and
 * rating requests, plus a pre-chat form request, a neutral None and an error.
 */
package com.synevik.library.ui.screens.chat.states

import com.synevik.library.base.BaseErrorState
import com.synevik.library.base.view_state.BaseViewState
import com.synevik.library.ui.models.messages.MessageModel

internal sealed class ChatActionsViewState : BaseViewState {

  data object None : ChatActionsViewState()
  data object WaitingFormRequestVisible : ChatActionsViewState()
  data object WaitingFormRequestGone : ChatActionsViewState()

  data object ChatBotAnswerRequestGone : ChatActionsViewState()

  data object PreChatFormRequest : ChatActionsViewState()

  /**
   * Plain class, so two instances are equal only if they are the same object; botAgent may be
   * null.
   */
  class ChatBotAnswerRequestVisible(
    val parameters: MessageModel.BotParameters,
    val botAgent: Int?
  ) : ChatActionsViewState()

  /**
   * Also compared by identity, unlike the Gone object.
   */
  class RatingRequestVisible(
    val ratingType: Int,
    val isInverted: Boolean,
  ) : ChatActionsViewState()

  data object RatingRequestGone : ChatActionsViewState()

  class Error protected constructor() : ChatActionsViewState(), BaseErrorState {
    var exception: Exception? = null
      private set
  }
}
