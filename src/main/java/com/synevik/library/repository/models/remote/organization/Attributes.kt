/*
 * Holds one account-level record as Gson reads it from JSON. Strings and nested objects are
 * lateinit, Booleans default to false, Ints default to 0, and the untyped billing,
 * billingInformation and canceledAt fields default to null. equals, hashCode and toString each
 * read all 29 fields, so every lateinit field must be set first or the access throws. The nested
 * TariffData, NSocialSettings, NOperatingHours and NCustomField values take part through their own
 * equals and hashCode.
 */
package com.synevik.library.repository.models.remote.organization

import com.google.gson.annotations.SerializedName

internal class Attributes {
    @SerializedName("currency")
    lateinit var currency: String

    @SerializedName("domain")
    lateinit var domain: String

    /**
     * An absent id stays 0 because Gson keeps the initializer when it builds the object through
     * the no-arg constructor, so 0 cannot be told apart from a missing key; the same holds for
     * every Int and Boolean here.
     */
    @SerializedName("id")
    var id: Int = 0

    /**
     * Compared as a List, so equality needs the same elements in the same order, each matched by
     * NCustomField's equals.
     */
    @SerializedName("custom_fields")
    lateinit var customFields: List<NCustomField>

    @SerializedName("customer_authentication_secret")
    lateinit var customerAuthenticationSecret: String

    @SerializedName("has_billing_account")
    var hasBillingAccount: Boolean = false

    @SerializedName("trial_end_at")
    lateinit var trialEndAt: String

    /**
     * Typed Any, so Gson builds whatever the JSON holds here, such as a map, list, string, number
     * or boolean, and equality and hashing follow that value.
     */
    @SerializedName("billing")
    var billing: Any? = null

    @SerializedName("billing_information")
    var billingInformation: Any? = null

    @SerializedName("invoice_notification")
    var invoiceNotification: Boolean = false

    @SerializedName("team_online")
    var teamOnline: Boolean = false

    @SerializedName("chat_enabled")
    var chatEnabled: Boolean = false

    @SerializedName("locale")
    lateinit var locale: String

    @SerializedName("registered_at")
    lateinit var registeredAt: String

    @SerializedName("next_payment_at")
    lateinit var nextPaymentAt: String

    @SerializedName("subscription_status")
    lateinit var subscriptionStatus: String

    @SerializedName("can_use_service")
    var canUseService: Boolean = false

    /**
     * Typed Any like billing, so its JSON value is kept in whatever shape Gson picks and is
     * compared through that value's own equals.
     */
    @SerializedName("canceled_at")
    var canceledAt: Any? = null

    @SerializedName("canceled")
    var canceled: Boolean = false

    @SerializedName("tariff_name")
    lateinit var tariffName: String

    @SerializedName("tariff_type")
    var tariffType: Int = 0

    @SerializedName("tariff_data")
    lateinit var tariffData: TariffData

    @SerializedName("social_settings")
    lateinit var socialSettings: NSocialSettings

    @SerializedName("operating_hours")
    lateinit var operatingHours: NOperatingHours

    @SerializedName("wizard_status")
    var wizardStatus: Int = 0

    @SerializedName("logo")
    lateinit var logo: String

    @SerializedName("manual_message_recipients_limit")
    var manualMessageRecipientsLimit: Int = 0

    @SerializedName("display_generated_names")
    var displayGeneratedNames: Boolean = false

    @SerializedName("hide_billing_alert")
    var hideBillingAlert: Boolean = false

    /**
     * Compares all 29 fields; the order does not change the result, but the set must match
     * hashCode so that equal instances hash alike. Reading any unset lateinit field here throws
     * rather than returning false.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Attributes) return false

        if (currency != other.currency) return false
        if (domain != other.domain) return false
        if (id != other.id) return false
        if (customFields != other.customFields) return false
        if (customerAuthenticationSecret != other.customerAuthenticationSecret) return false
        if (hasBillingAccount != other.hasBillingAccount) return false
        if (trialEndAt != other.trialEndAt) return false
        if (billing != other.billing) return false
        if (billingInformation != other.billingInformation) return false
        if (invoiceNotification != other.invoiceNotification) return false
        if (teamOnline != other.teamOnline) return false
        if (chatEnabled != other.chatEnabled) return false
        if (locale != other.locale) return false
        if (registeredAt != other.registeredAt) return false
        if (nextPaymentAt != other.nextPaymentAt) return false
        if (subscriptionStatus != other.subscriptionStatus) return false
        if (canUseService != other.canUseService) return false
        if (canceledAt != other.canceledAt) return false
        if (canceled != other.canceled) return false
        if (tariffName != other.tariffName) return false
        if (tariffType != other.tariffType) return false
        if (tariffData != other.tariffData) return false
        if (socialSettings != other.socialSettings) return false
        if (operatingHours != other.operatingHours) return false
        if (wizardStatus != other.wizardStatus) return false
        if (logo != other.logo) return false
        if (manualMessageRecipientsLimit != other.manualMessageRecipientsLimit) return false
        if (displayGeneratedNames != other.displayGeneratedNames) return false
        if (hideBillingAlert != other.hideBillingAlert) return false

        return true
    }

    /**
     * Folds the same 29 fields with the 31 multiplier: Int fields are added as they are, Booleans
     * through their hash (1231 for true, 1237 for false), and the three Any fields count as 0 when
     * null. Overflow wraps silently. Example: two objects that are equal except for id, 1 against
     * 2, differ from that step onward, where the running value differs by exactly 1 before the
     * remaining 26 multiplications by 31.
     */
    override fun hashCode(): Int {
        var result = currency.hashCode()
        result = 31 * result + domain.hashCode()
        result = 31 * result + id
        result = 31 * result + customFields.hashCode()
        result = 31 * result + customerAuthenticationSecret.hashCode()
        result = 31 * result + hasBillingAccount.hashCode()
        result = 31 * result + trialEndAt.hashCode()
        result = 31 * result + (billing?.hashCode() ?: 0)
        result = 31 * result + (billingInformation?.hashCode() ?: 0)
        result = 31 * result + invoiceNotification.hashCode()
        result = 31 * result + teamOnline.hashCode()
        result = 31 * result + chatEnabled.hashCode()
        result = 31 * result + locale.hashCode()
        result = 31 * result + registeredAt.hashCode()
        result = 31 * result + nextPaymentAt.hashCode()
        result = 31 * result + subscriptionStatus.hashCode()
        result = 31 * result + canUseService.hashCode()
        result = 31 * result + (canceledAt?.hashCode() ?: 0)
        result = 31 * result + canceled.hashCode()
        result = 31 * result + tariffName.hashCode()
        result = 31 * result + tariffType
        result = 31 * result + tariffData.hashCode()
        result = 31 * result + socialSettings.hashCode()
        result = 31 * result + operatingHours.hashCode()
        result = 31 * result + wizardStatus
        result = 31 * result + logo.hashCode()
        result = 31 * result + manualMessageRecipientsLimit
        result = 31 * result + displayGeneratedNames.hashCode()
        result = 31 * result + hideBillingAlert.hashCode()
        return result
    }

    /**
     * Builds the text from every field in declaration order and, like equals and hashCode, throws
     * if any lateinit field is still unset.
     */
    override fun toString(): String {
        return "Attributes(currency=$currency, domain=$domain, id=$id, customFields=$customFields, customerAuthenticationSecret=$customerAuthenticationSecret, hasBillingAccount=$hasBillingAccount, trialEndAt=$trialEndAt, billing=$billing, billingInformation=$billingInformation, invoiceNotification=$invoiceNotification, teamOnline=$teamOnline, chatEnabled=$chatEnabled, locale=$locale, registeredAt=$registeredAt, nextPaymentAt=$nextPaymentAt, subscriptionStatus=$subscriptionStatus, canUseService=$canUseService, canceledAt=$canceledAt, canceled=$canceled, tariffName=$tariffName, tariffType=$tariffType, tariffData=$tariffData, socialSettings=$socialSettings, operatingHours=$operatingHours, wizardStatus=$wizardStatus, logo=$logo, manualMessageRecipientsLimit=$manualMessageRecipientsLimit, displayGeneratedNames=$displayGeneratedNames, hideBillingAlert=$hideBillingAlert)"
    }


}
