/*
 * Sealed set of states for the categories screen: Loading, Loaded, LoadedEmpty, and Error, which
 * wraps the exception the view model caught.
 */
package com.synevik.library.ui.screens.knowledge_base.categories.list

import com.synevik.library.base.view_state.BaseViewState

internal sealed class HcKbCategoriesViewState : BaseViewState {
    data object Loading : HcKbCategoriesViewState()
    class Error(e: Exception) : HcKbCategoriesViewState() {
        val exception: Exception = e
    }
    data object Loaded : HcKbCategoriesViewState()
    data object LoadedEmpty : HcKbCategoriesViewState()
}
