package com.synevik.library.ui.screens.knowledge_base.base

/**
 * A child screen that reloads its data, for example after the knowledge base locale changed.
 */
internal interface KbRefreshableFragment {
    fun refresh()
}
