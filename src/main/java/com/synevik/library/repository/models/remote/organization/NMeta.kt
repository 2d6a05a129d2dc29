/*
 * Holds two notification entries, notify_team_online and notify_chat_enabled. Every parameter has
 * a default, so Gson can build the object with the no-argument constructor, and a key absent from
 * the JSON keeps its default instance.
 */
package com.synevik.library.repository.models.remote.organization

import com.google.gson.annotations.SerializedName

internal data class NMeta(
    @SerializedName("notify_team_online")
    private val notifyTeamOnline: NNotifyTeamOnline = NNotifyTeamOnline(),
    @SerializedName("notify_chat_enabled")
    private val notifyChatEnabled: NotifyChatEnabled = NotifyChatEnabled()

)
