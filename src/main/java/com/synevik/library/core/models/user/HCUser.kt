/*
 * Models a customer as a Gson-mapped object and converts it into the map payload used for
 * attribute updates. Instances are created only through Builder, fromMap or empty, which all pass
 * through the private builder constructor. That constructor clears the server-filled fields, sets
 * blocked to false and leaves serverId at -1. merge overlays another user's non-null contact
 * fields onto this one. getAttributesMap returns the inner attributes node of the payload built by
 * toHashMap.
 */
package com.synevik.library.core.models.user

import com.google.gson.annotations.SerializedName

class HCUser private constructor(
    @SerializedName("company") var company: String?,
    @SerializedName("custom_data") var customData: Map<String, Any?>?,
    @SerializedName("email") var email: String?,
    @SerializedName("firedTriggers") var firedTriggers: List<String>?,
    @SerializedName("first_seen") var firstSeen: String?,
    @SerializedName("name") var name: String?,
    @SerializedName("phone") var phone: String?,
    @SerializedName("referrer") var referrer: String?,
    @SerializedName("source") var source: String?,
    @SerializedName("user_id") var userId: String?,
    @SerializedName("blocked") var blocked: Boolean?,
) {
    /**
     * Keeps -1 unless Gson fills it from the "id" field.
     */
    @SerializedName("id")
    var serverId: Int = -1

    /**
     * Only the six builder fields carry over. The server-side fields start empty, and blocked
     * starts false, not null.
     */
    private constructor(builder: Builder) : this(
        company = builder.company,
        customData = builder.customData,
        email = builder.email,
        firedTriggers = null,
        firstSeen = null,
        name = builder.name,
        phone = builder.phone,
        referrer = null,
        source = null,
        userId = builder.userId,
        blocked = false,
    )

    private fun toHashMap(): HashMap<String, Any?> {
        // These four keys are always present, even with null values, while phone and custom_data
        // are added only when non-null.
        val node = hashMapOf<String, Any?>(
            "user_id" to userId,
            "name" to name,
            "email" to email,
            "company" to company,
        )

        phone?.let {
            node["phone"] = it
        }

        customData?.let {
            node["custom_data"] = it
        }

        // Nests the attributes as data.attributes with type "customer".
        return hashMapOf(
            "data" to hashMapOf(
                "attributes" to node,
                "type" to "customer",
            )
        )
    }

    @Suppress("UNCHECKED_CAST")
    fun getAttributesMap(): Map<String, Any>? {
        // Unchecked cast: values can still be null at runtime even though the declared type is
        // Map<String, Any>.
        return (toHashMap()["data"] as? Map<*, *>)?.get("attributes") as? Map<String, Any>
    }

    /**
     * serverId is ignored here, and blocked=false counts as empty, so a freshly built empty() user
     * returns true.
     */
    fun isEmpty(): Boolean {
        return company == null
                && email == null
                && customData == null
                && firedTriggers == null
                && firstSeen == null
                && name == null
                && phone == null
                && referrer == null
                && source == null
                && userId == null
                && (blocked == null || blocked == false)
    }

    /**
     * Only name, email, phone, company and customData are merged, and a null in the incoming user
     * never clears a value. With custom data, incoming keys win: {a=1,b=2} merged with {b=3} gives
     * {a=1,b=3}.
     */
    fun merge(user: HCUser) = apply {
        user.name?.let { name = it }
        user.email?.let { email = it }
        user.phone?.let { phone = it }
        user.company?.let { company = it }
        user.customData?.let {
            customData = if (customData == null) {
                it
            } else {
                customData.orEmpty() + it
            }
        }
    }

    override fun toString(): String {
        // blocked and serverId are not included in this text.
        return "HCUser(company=$company, customData=$customData, email=$email, firedTriggers=$firedTriggers, firstSeen=$firstSeen, name=$name, phone=$phone, referrer=$referrer, source=$source, userId=$userId)"
    }

    companion object {
        /**
         * JvmStatic makes this callable from Java as a static method on HCUser.
         */
        @JvmStatic
        fun createEmpty(): HCUser {
            return empty()
        }

        fun empty(): HCUser {
            return Builder().build()
        }

        /**
         * The passed map is mutated: the four known keys are removed, and every remaining key
         * becomes custom data. For example, {name="A", plan="pro"} gives name A with customData
         * {plan=pro}. A non-String value under a known key throws ClassCastException.
         */
        fun fromMap(data: MutableMap<String, Any>): HCUser {
            val name = data["name"] as String?
            data.remove("name")
            val email = data["email"] as String?
            data.remove("email")
            val phone = data["phone"] as String?
            data.remove("phone")
            val company = data["company"] as String?
            data.remove("company")
            val customData = data.keys.toList().fold(hashMapOf<String, Any?>()) {c,k ->
                c[k] = data[k]
                c
            }

            return Builder().apply {
                name?.let { withName(it) }
                email?.let { withEmail(it) }
                phone?.let { withPhone(it) }
                company?.let { withCompany(it) }
                // Always set, so a map with only known keys yields an empty custom data map rather
                // than null.
                withCustomData(customData)
            }.build()
        }
    }

    /**
     * Seeding from an existing user copies only the six builder fields. blocked, serverId and the
     * server-side fields are not carried into the built copy.
     */
    class Builder(val user: HCUser? = null) {
        var customData: Map<String, Any?>? = null
        var email: String? = null
        var name: String? = null
        var phone: String? = null
        var company: String? = null
        var userId: String? = null

        init {
            user?.let {
                customData = it.customData
                email = it.email
                name = it.name
                phone = it.phone
                company = it.company
                userId = it.userId
            }
        }

        fun build(): HCUser {
            return HCUser(this)
        }

        fun withCompany(value: String) = apply {
            company = value
        }

        fun withCustomData(value: Map<String, Any?>?) = apply {
            customData = value
        }

        fun withEmail(value: String) = apply {
            email = value
        }

        fun withName(value: String) = apply {
            name = value
        }

        fun withPhone(value: String) = apply {
            phone = value
        }

        fun withUserId(value: String) = apply {
            userId = value
        }
    }
}
