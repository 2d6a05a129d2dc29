/*
 * Room entity holding one chat agent's profile plus its online, disabled and visible flags, keyed
 * by the agent's id.
 */
package com.synevik.library.repository.storage.database.models.chat.agents

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
internal data class DAgent(
    @PrimaryKey val id: Int,
    val avatar: String,
    val role: String,
    val fullName: String,
    val locale: String,

    val isOnline: Boolean,
    val isDisabled: Boolean,
    val isVisible: Boolean,
)
