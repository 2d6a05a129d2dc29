/*
 * Gson fills AttributesX from a JSON attributes object, matching each snake_case key to its
 * property through @SerializedName and reading the nested visibility_settings and counters objects
 * into VisibilitySettings and Counters. Most keys hold a name, a cost, a count or an on/off flag.
 * Six limit and duration keys, including active_popups_limit, are typed Any? so that they accept
 * null or any JSON shape.
 */
package com.synevik.library.repository.models.remote.organization

import com.google.gson.annotations.SerializedName

/**
 * Every property is private, so code outside the class cannot read it, but the values still count
 * in the generated equals, hashCode and toString. An Any? property stays null for JSON null.
 * Otherwise Gson turns a number into a Double (30 becomes 30.0) and an object into a map, so the
 * runtime type depends on the payload. The Int costs and counts do not accept a fractional number
 * such as 9.5, and one such value fails the whole parse.
 */
internal data class AttributesX(
    @SerializedName("name")
    private var name: String,
    @SerializedName("type")
    private var type: String,
    @SerializedName("monthly_cost")
    private var monthlyCost: Int,
    @SerializedName("annual_cost")
    private var annualCost: Int,
    @SerializedName("agents")
    private var agents: Int,
    @SerializedName("apps")
    private var apps: Int,
    @SerializedName("emails")
    private var emails: Int,
    @SerializedName("is_default")
    private var isDefault: Boolean,
    @SerializedName("visibility_settings")
    private var visibilitySettings: VisibilitySettings,
    @SerializedName("counters")
    private var counters: Counters,
    @SerializedName("hidden")
    private var hidden: Boolean,
    @SerializedName("custom_css_enabled")
    private var customCssEnabled: Boolean,
    @SerializedName("max_contacts_displayed")
    private var maxContactsDisplayed: Any?,
    @SerializedName("max_contacts_stored")
    private var maxContactsStored: Any?,
    @SerializedName("displayed_chat_history_duration")
    private var displayedChatHistoryDuration: Any?,
    @SerializedName("stored_chat_history_duration")
    private var storedChatHistoryDuration: Any?,
    @SerializedName("show_upgrade_notification_after_days")
    private var showUpgradeNotificationAfterDays: Any?,
    @SerializedName("file_upload_enabled")
    private var fileUploadEnabled: Boolean,
    @SerializedName("company_logo_enabled")
    private var companyLogoEnabled: Boolean,
    @SerializedName("chat_icon_change_enabled")
    private var chatIconChangeEnabled: Boolean,
    @SerializedName("chat_offset_changing_enabled")
    private var chatOffsetChangingEnabled: Boolean,
    @SerializedName("operating_hours_enabled")
    private var operatingHoursEnabled: Boolean,
    @SerializedName("offline_prechat_form_enabled")
    private var offlinePrechatFormEnabled: Boolean,
    @SerializedName("chat_displaying_settings_enabled")
    private var chatDisplayingSettingsEnabled: Boolean,
    @SerializedName("reply_notification_settings_enabled")
    private var replyNotificationSettingsEnabled: Boolean,
    @SerializedName("public_api_enabled")
    private var publicApiEnabled: Boolean,
    @SerializedName("security_secret_enabled")
    private var securitySecretEnabled: Boolean,
    @SerializedName("manual_contacts_addition_enabled")
    private var manualContactsAdditionEnabled: Boolean,
    @SerializedName("wide_reports_enabled")
    private var wideReportsEnabled: Boolean,
    @SerializedName("manual_messages_enabled")
    private var manualMessagesEnabled: Boolean,
    @SerializedName("can_hide_branding_in_popups")
    private var canHideBrandingInPopups: Boolean,
    @SerializedName("active_popups_limit")
    private var activePopupsLimit: Any?,
    @SerializedName("popups_custom_css")
    private var popupsCustomCss: Boolean
)
