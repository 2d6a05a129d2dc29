/*
 * Immutable Gson model of one agent in the Agents map: identity, avatar, role, locale and four
 * flags for online, disabled and visibility state.
 */
package com.synevik.library.repository.models.remote.application

import com.google.gson.annotations.SerializedName

/**
 * The avatar is the only nullable field, and the id here is separate from the Int key of the
 * Agents map.
 */
data class NApplicationAgent(
    @SerializedName("id")
    val id: Int,

    @SerializedName("avatar")
    val avatar: String?,

    @SerializedName("role")
    val role: String,

    @SerializedName("full_name")
    val fullName: String,

    @SerializedName("locale")
    val locale: String,

    @SerializedName("is_online")
    val isOnline: Boolean,

    @SerializedName("is_disabled")
    val isDisabled: Boolean,

    @SerializedName("is_visible")
    val isVisible: Boolean,

    @SerializedName("visible_in_chat")
    val isVisibleInChat: Boolean
)
