/*
 * These are the states of the knowledge-base config load, plus LocaleChanged, which is posted
 * after a locale switch. Loaded keeps its config private, so observers cannot read the config from
 * this state.
 */
package com.synevik.library.ui.screens.knowledge_base.base

import com.synevik.library.base.view_state.BaseViewState
import com.synevik.library.ui.models.knowledge_base.KbConfigData

internal sealed class HcKbConfigViewState : BaseViewState {

    internal class Loaded(
        private val article: KbConfigData
    ) : HcKbConfigViewState()

    internal data object LocaleChanged : HcKbConfigViewState()

    internal data object Loading : HcKbConfigViewState()

    internal class Error(
        val e: Exception
    ) : HcKbConfigViewState()

}
