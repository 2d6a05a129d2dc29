/*
 * Holds a flat set of optional JSON fields that Gson fills in, each nullable and defaulting to
 * null, so a key missing from the payload leaves its field null rather than failing. Nothing here
 * validates the values or ties one field to another. equals and hashCode walk the same set of
 * fields so equal instances share a hash, and toString prints that same set; label is left out of
 * all three.
 */
package com.synevik.library.repository.models.remote.messages

import com.google.gson.annotations.SerializedName
import com.synevik.library.repository.models.time.TimeData

internal class NTechData {
    @SerializedName("agentName")
    var agentName: String? = null

    @SerializedName("assignedBy")
    var assignedBy: String? = null

    @SerializedName("by")
    var by: String? = null

    @SerializedName("assignedById")
    var assignedById: String? = null

    @SerializedName("from")
    var from: String? = null

    @SerializedName("to")
    var to: Int? = null

    /**
     * With no SerializedName, Gson maps this from the JSON key label, the field's own name; since
     * equals, hashCode and toString skip it, instances that differ only here compare equal and
     * share a hash.
     */
    var label: String? = null

    @SerializedName("agent")
    var agent: String? = null

    @SerializedName("interval")
    var interval: Int? = null

    @SerializedName("agentId")
    var agentId: Int? = null

    @SerializedName("status")
    var status: Int? = null

    @SerializedName("unit")
    var unit: String? = null

    @SerializedName("departmentName")
    var departmentName: String? = null

    @SerializedName("rating")
    var rating: Int? = null

    @SerializedName("ratingSort")
    var ratingSort: Int? = null

    @SerializedName("ratingType")
    var ratingType: Int? = null

    /**
     * time_to_close is the only snake_case key in this class; the annotation maps it onto
     * timeToClose, and the value is kept as a raw String.
     */
    @SerializedName("time_to_close")
    var timeToClose: String? = null

    @SerializedName("error")
    var error: String? = null

    @SerializedName("departmentId")
    var departmentId: Int? = null

    @SerializedName("snoozedUntil")
    var snoozedUntil: TimeData? = null

    @SerializedName("isAuto")
    var isAuto: Boolean? = null

    /**
     * Compares 20 fields, all but label, with !=, which is null-safe in Kotlin: two nulls match
     * and a null against a value does not. The order of checks does not change the result, but the
     * set must stay the same as the one hashCode uses.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is NTechData) return false

        if (agentName != other.agentName) return false
        if (by != other.by) return false
        if (assignedBy != other.assignedBy) return false
        if (assignedById != other.assignedById) return false
        if (from != other.from) return false
        if (to != other.to) return false
        if (agentId != other.agentId) return false
        if (departmentName != other.departmentName) return false
        if (departmentId != other.departmentId) return false
        if (agent != other.agent) return false
        if (rating != other.rating) return false
        if (ratingType != other.ratingType) return false
        if (ratingSort != other.ratingSort) return false
        if (interval != other.interval) return false
        if (unit != other.unit) return false
        if (timeToClose != other.timeToClose) return false
        if (snoozedUntil != other.snoozedUntil) return false
        if (status != other.status) return false
        if (isAuto != other.isAuto) return false
        if (error != other.error) return false

        return true
    }

    /**
     * Folds the same 20 fields with the 31 multiplier, counting a null as 0 and letting Int
     * overflow wrap. Example: with only isAuto set to true, every step before it stays 0, isAuto
     * adds 1231 (the hash of true), and the final error step gives 31 * 1231 = 38161.
     */
    override fun hashCode(): Int {
        var result = agentName?.hashCode() ?: 0
        result = 31 * result + (by?.hashCode() ?: 0)
        result = 31 * result + (assignedBy?.hashCode() ?: 0)
        result = 31 * result + (assignedById?.hashCode() ?: 0)
        result = 31 * result + (from?.hashCode() ?: 0)
        result = 31 * result + (to?.hashCode() ?: 0)
        result = 31 * result + (agentId?.hashCode() ?: 0)
        result = 31 * result + (departmentName?.hashCode() ?: 0)
        result = 31 * result + (departmentId?.hashCode() ?: 0)
        result = 31 * result + (agent?.hashCode() ?: 0)
        result = 31 * result + (rating?.hashCode() ?: 0)
        result = 31 * result + (ratingType?.hashCode() ?: 0)
        result = 31 * result + (ratingSort?.hashCode() ?: 0)
        result = 31 * result + (interval?.hashCode() ?: 0)
        result = 31 * result + (unit?.hashCode() ?: 0)
        result = 31 * result + (timeToClose?.hashCode() ?: 0)
        result = 31 * result + (snoozedUntil?.hashCode() ?: 0)
        result = 31 * result + (status?.hashCode() ?: 0)
        result = 31 * result + (isAuto?.hashCode() ?: 0)
        result = 31 * result + (error?.hashCode() ?: 0)
        return result
    }

    /**
     * Prints the same 20 fields in hashCode order, and null fields print as null.
     */
    override fun toString(): String {
        return "NTechData(agentName=$agentName, by=$by, assignedBy=$assignedBy, assignedById=$assignedById, from=$from, to=$to, agentId=$agentId, departmentName=$departmentName, departmentId=$departmentId, agent=$agent, rating=$rating, ratingType=$ratingType, ratingSort=$ratingSort, interval=$interval, unit=$unit, timeToClose=$timeToClose, snoozedUntil=$snoozedUntil, status=$status, isAuto=$isAuto, error=$error)"
    }
}
