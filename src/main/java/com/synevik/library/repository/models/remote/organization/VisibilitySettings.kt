/*
 * Holds four on or off visibility flags read from JSON, each false when its key is missing.
 * Equality and hashing cover all four flags in declaration order. Instances with the same flag
 * values are therefore interchangeable as map keys or set members.
 */
package com.synevik.library.repository.models.remote.organization

import com.google.gson.annotations.SerializedName

internal class VisibilitySettings {

    /**
     * Gson assigns these fields through reflection, so they can be private vars with no setters
     * and still change from their false defaults.
     */
    @SerializedName("team_online_status")
    private var teamOnlineStatus: Boolean = false

    @SerializedName("chat_visibility_status")
    private var chatVisibilityStatus: Boolean = false

    @SerializedName("import_users_status")
    private var importUsersStatus: Boolean = false

    @SerializedName("white_label_status")
    private var whiteLabelStatus: Boolean = false

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is VisibilitySettings) return false

        if (teamOnlineStatus != other.teamOnlineStatus) return false
        if (chatVisibilityStatus != other.chatVisibilityStatus) return false
        if (importUsersStatus != other.importUsersStatus) return false
        if (whiteLabelStatus != other.whiteLabelStatus) return false

        return true
    }

    override fun hashCode(): Int {
        // Boolean.hashCode gives 1231 for true and 1237 for false. With all four flags false the
        // result is ((1237*31+1237)*31+1237)*31+1237.
        var result = teamOnlineStatus.hashCode()
        result = 31 * result + chatVisibilityStatus.hashCode()
        result = 31 * result + importUsersStatus.hashCode()
        result = 31 * result + whiteLabelStatus.hashCode()
        return result
    }

    override fun toString(): String {
        return "VisibilitySettings(teamOnlineStatus=$teamOnlineStatus, chatVisibilityStatus=$chatVisibilityStatus, importUsersStatus=$importUsersStatus, whiteLabelStatus=$whiteLabelStatus)"
    }
}
