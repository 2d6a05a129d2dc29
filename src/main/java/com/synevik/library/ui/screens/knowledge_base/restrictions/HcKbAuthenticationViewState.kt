/*
 * Three knowledge base authentication states; the class is sealed, so a when over them covers
 * every case, and Error carries the exception.
 */
package com.synevik.library.ui.screens.knowledge_base.restrictions

import com.synevik.library.base.view_state.BaseViewState

internal sealed class HcKbAuthenticationViewState : BaseViewState {

    internal data object Loading : HcKbAuthenticationViewState()

    internal data object Authenticated : HcKbAuthenticationViewState()

    internal class Error(
        val exception: Exception
    ) : HcKbAuthenticationViewState()
}
