/*
 * These are the states of the article screen: Loading while the fetch runs, then either Loaded
 * with the article or Error with the caught exception.
 */
package com.synevik.library.ui.screens.knowledge_base.article

import com.synevik.library.base.view_state.BaseViewState
import com.synevik.library.ui.models.knowledge_base.KbArticle

internal sealed class HcKbArticleViewState : BaseViewState {

    internal class Loaded(
        val article: KbArticle
    ) : HcKbArticleViewState()

    internal data object Loading : HcKbArticleViewState()

    internal class Error(
        val e: Exception
    ) : HcKbArticleViewState()

}
