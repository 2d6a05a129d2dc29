/*
 * Lists the states of the chats-list screen; the Error state carries an optional exception and
 * also implements BaseErrorState.
 */
package com.synevik.library.ui.screens.chats_list

import com.synevik.library.base.BaseErrorState
import com.synevik.library.base.view_state.BaseViewState

internal sealed class ChatsListViewState : BaseViewState {
    /**
     * True for Loaded, Error and NotInitialized; Idle, Loading and OnlineCustomerChanged are not
     * settled.
     */
    fun isSettled() = this is Loaded || this is Error || this is NotInitialized

    data object Idle : ChatsListViewState()

    data object Loading : ChatsListViewState()

    data object Loaded : ChatsListViewState()

    data object NotInitialized : ChatsListViewState()

    data object OnlineCustomerChanged : ChatsListViewState()

    data class Error(
        var exception: Exception?
    ) : ChatsListViewState(), BaseErrorState
}
