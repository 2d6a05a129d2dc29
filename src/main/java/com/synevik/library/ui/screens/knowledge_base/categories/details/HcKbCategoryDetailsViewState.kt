/*
 * Sealed set of screen states for category details: loading, loaded, loaded with no content, or an
 * error carrying its exception.
 */
package com.synevik.library.ui.screens.knowledge_base.categories.details

import com.synevik.library.base.view_state.BaseViewState

internal sealed class HcKbCategoryDetailsViewState : BaseViewState {

    object Loading : HcKbCategoryDetailsViewState()

    object Loaded : HcKbCategoryDetailsViewState()

    object LoadedEmpty : HcKbCategoryDetailsViewState()

    class Error(val exception: Exception) : HcKbCategoryDetailsViewState()
}
