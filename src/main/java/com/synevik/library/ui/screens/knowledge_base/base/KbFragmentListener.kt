/*
 * Callbacks that knowledge-base fragments use to drive their host. Only setLocale must be
 * implemented; the others default to doing nothing.
 */
package com.synevik.library.ui.screens.knowledge_base.base

internal interface KbFragmentListener {

    fun openFragment(tag: String, title: String, menuId: Int) {}

    fun setToolbarProgress(progress: Float) {}

    fun setLocale(code: String)

    fun setScreenType(type: Int) {}
}
