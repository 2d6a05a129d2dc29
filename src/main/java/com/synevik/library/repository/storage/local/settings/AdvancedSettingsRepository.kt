/*
 * Read-only access to the flag returned by isReadChatOnOpen.
 */
package com.synevik.library.repository.storage.local.settings

internal interface AdvancedSettingsRepository {
    fun isReadChatOnOpen(): Boolean
}
