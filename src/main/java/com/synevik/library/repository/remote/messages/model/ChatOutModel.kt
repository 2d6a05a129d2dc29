/*
 * Gson request body for opening a chat, holding a subject, notes, the outgoing messages, a
 * department and a customer id.
 */
package com.synevik.library.repository.remote.messages.model

import com.google.gson.annotations.SerializedName

class ChatOutModel() {

    @SerializedName("lastCustomerSubject")
    private var lastCustomerSubject: String? = null

    @SerializedName("notes")
    private var notes: String? = null

    @SerializedName("messages")
    private val messages = mutableListOf<MessageSendModel>()

    @SerializedName("department")
    private var department: MessageOutModel.Department? = null

    /**
     * Written to JSON under the key "customer" rather than the field's own name.
     */
    @SerializedName("customer")
    private var customerId: Int? = null

    /**
     * Starts the chat with exactly one message; subject and notes stay null.
     */
    constructor(
        message: MessageSendModel,
        department: MessageOutModel.Department?,
        customerId: Int?
    ) : this() {
        messages.add(message)
        this.department = department
        this.customerId = customerId
    }
}
