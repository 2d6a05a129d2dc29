/*
 * Gson-mapped record for one chat in a chat list, carrying timestamps, status, participants, the
 * last message and other metadata. Every constructor field is nullable or has a default. One
 * mutable attribute holder lives outside the constructor, and a broadcast flag is derived from the
 * type string.
 */
package com.synevik.library.repository.models.remote.chats.chat_list_item

import com.google.gson.annotations.SerializedName
import com.synevik.library.repository.models.remote.customer.NCustomerDefaultAttributes
import com.synevik.library.repository.models.remote.messages.NMessage
import com.synevik.library.repository.models.time.TimeData

/**
 * With defaults on all parameters Gson uses the no-argument constructor, so a missing id key
 * leaves -1 and a missing status leaves 0, while an explicit JSON null still sets a nullable field
 * to null.
 */
internal data class NChatData(
    @SerializedName(value = "id")
    val id: Int = -1,
    @SerializedName(value = "broadcastChat")
    val broadcastChatId: Int? = null,
    @SerializedName(value = "heardFrom")
    val heardFrom: TimeData? = null,
    @SerializedName(value = "dateToSort")
    val dateToSort: TimeData? = null,
    @SerializedName(value = "status")
    val status: Int? = 0,
    @SerializedName(value = "applicationId")
    val applicationId: Int? = null,
    @SerializedName(value = "applications")
    val applications: List<Int>? = null,
    @SerializedName(value = "createdAt")
    val createdAt: TimeData? = null,
    @SerializedName(value = "lastMessageAt")
    val lastMessageAt: TimeData? = null,
    @SerializedName(value = "lastMessage")
    val lastMessage: NMessage? = null,
    @SerializedName(value = "customer")
    val customer: NCustomer? = null,
    @SerializedName(value = "agent")
    val agent: Int? = null,
    @SerializedName(value = "lastCommunicatedAgentId")
    val lastCommunicatedAgentId: Int? = null,
    @SerializedName(value = "communicatedAgents")
    val communicatedAgents: List<Int>? = null,
    @SerializedName(value = "closedBy")
    val closedBy: String? = null,
    @SerializedName(value = "lastCustomerSubject")
    val lastCustomerSubject: Any? = null,
    @SerializedName(value = "notes")
    val notes: Any? = null,
    @SerializedName(value = "closedAt")
    val closedAt: TimeData? = null,
    @SerializedName(value = "unreadMessagesCount")
    val unreadMessagesCount: Int? = null,
    @SerializedName(value = "type")
    val type: String? = null,
    @SerializedName(value = "rating")
    val rating: Int? = null,
    @SerializedName(value = "department")
    val department: Int? = null,
    @SerializedName(value = "locked")
    val locked: Boolean? = null,
    @SerializedName(value = "createdBy")
    val createdBy: String? = null,
    @SerializedName(value = "integrationError")
    val integrationError: String? = null,
    @SerializedName(value = "provider")
    val provider: String? = null
) {

	// Declared in the body, so equals, hashCode, copy and toString ignore it; it is mutable and
	// starts as null.
	var customerDefaultAttributes: NCustomerDefaultAttributes? = null

	// Recomputed on each read; only the exact string "broadcastChat" counts, so a null type or
	// other casing gives false.
	val isBroadcastChat: Boolean
		get() = type == "broadcastChat"

}
