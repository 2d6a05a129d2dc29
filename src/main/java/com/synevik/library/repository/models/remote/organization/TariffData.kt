/*
 * Holds a Tariff together with its usage counters, mapped from snake_case JSON keys by Gson. All
 * eight fields take part in equals, hashCode and toString in the same order, so two instances are
 * equal only when the tariff and every counter match. The tariff field is lateinit, so an instance
 * built from JSON without a "tariff" key throws on any of those three calls.
 */
package com.synevik.library.repository.models.remote.organization

import com.google.gson.annotations.SerializedName

internal class TariffData {

    /**
     * Must be set before equals, hashCode or toString runs, since each of them reads this field
     * first.
     */
    @SerializedName("tariff")
    private lateinit var tariff: Tariff

    @SerializedName("agents_count")
    private var agentsCount: Int = 0

    @SerializedName("apps_count")
    private var appsCount: Int = 0

    @SerializedName("emails_count")
    private var emailsCount: Int = 0

    @SerializedName("chat_automessages_count")
    private var chatAutomessagesCount: Int = 0

    @SerializedName("email_automessages_count")
    private var emailAutomessagesCount: Int = 0

    /**
     * Declared Boolean, not Int like the other counters, so Gson expects a JSON true or false for
     * this key.
     */
    @SerializedName("contacts_count")
    private var contactsCount: Boolean = false

    @SerializedName("active_popups_count")
    private var activePopupsCount: Int = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TariffData) return false

        if (tariff != other.tariff) return false
        if (agentsCount != other.agentsCount) return false
        if (appsCount != other.appsCount) return false
        if (emailsCount != other.emailsCount) return false
        if (chatAutomessagesCount != other.chatAutomessagesCount) return false
        if (emailAutomessagesCount != other.emailAutomessagesCount) return false
        if (contactsCount != other.contactsCount) return false
        if (activePopupsCount != other.activePopupsCount) return false

        return true
    }

    override fun hashCode(): Int {
        var result = tariff.hashCode()
        result = 31 * result + agentsCount.hashCode()
        result = 31 * result + appsCount.hashCode()
        result = 31 * result + emailsCount.hashCode()
        result = 31 * result + chatAutomessagesCount.hashCode()
        result = 31 * result + emailAutomessagesCount.hashCode()
        result = 31 * result + contactsCount.hashCode()
        result = 31 * result + activePopupsCount.hashCode()
        return result
    }

    override fun toString(): String {
        return "TariffData(tariff=$tariff, agentsCount=$agentsCount, appsCount=$appsCount, emailsCount=$emailsCount, chatAutomessagesCount=$chatAutomessagesCount, emailAutomessagesCount=$emailAutomessagesCount, contactsCount=$contactsCount, activePopupsCount=$activePopupsCount)"
    }
}
