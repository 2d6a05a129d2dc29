/*
 * Carries a single advanced-settings flag, shouldReadChatOnOpen.
 */
package com.synevik.library.ui.models.settings

data class HcAdvancedSettings(
    val shouldReadChatOnOpen: Boolean,
)
