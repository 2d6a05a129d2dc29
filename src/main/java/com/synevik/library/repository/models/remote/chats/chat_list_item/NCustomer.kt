/*
 * Holds a customer as sent by the server, read by Gson from camelCase keys. Absent values fall
 * back to defaults: id becomes -1, deviceId 0, unsubscribed and blocked false, and the rest null.
 * Because hasChats is a nullable Boolean, an absent value stays distinct from false.
 */
package com.synevik.library.repository.models.remote.chats.chat_list_item

import com.google.gson.annotations.SerializedName

internal data class NCustomer(
    @SerializedName("id") val id: Int = -1,
    @SerializedName("deviceId") val deviceId: Int = 0,
    @SerializedName("type") val type: String? = null,
    @SerializedName("name") val name: String? = null,
    @SerializedName("avatar") val avatar: String? = null,
    @SerializedName("telegramUsername") val telegramUsername: String? = null,
    @SerializedName("telegramBotUsername") val telegramBotUsername: String? = null,
    @SerializedName("countryCode") val countryCode: String? = null,
    @SerializedName("country") val country: String? = null,
    @SerializedName("city") val city: String? = null,
    @SerializedName("color") val color: String? = null,
    @SerializedName("email") val email: String? = null,
    @SerializedName("unsubscribed") val unsubscribed: Boolean = false,
    @SerializedName("blocked") val blocked: Boolean = false,
    @SerializedName("hasChats") val hasChats: Boolean? = null,
    @SerializedName("generatedName") val generatedName: String? = null,
    @SerializedName("lastOpenedChatId") val lastOpenedChatId: Int? = null,
)
