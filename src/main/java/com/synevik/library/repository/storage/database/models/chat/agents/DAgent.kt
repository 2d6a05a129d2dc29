package com.synevik.library.repository.storage.database.models.chat.agents

/**
 * Online, disabled and visible are separate flags; nothing here ties them together.
 */
internal data class DAgent(
    val id: Int,
    val avatar: String,
    val role: String,
    val fullName: String,
    val locale: String,

    val isOnline: Boolean,
    val isDisabled: Boolean,
    val isVisible: Boolean,
)
