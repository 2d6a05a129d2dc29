/*
 * Gson fills Counters from a JSON object that holds two integer counters, one for email auto
 * messages and one for chat auto messages.
 */
package com.synevik.library.repository.models.remote.organization

import com.google.gson.annotations.SerializedName

data class Counters(
    @SerializedName("email_auto_messages_counter")
    private var emailAutoMessagesCounter: Int,
    @SerializedName("chat_auto_messages_counter")
    private var chatAutoMessagesCounter: Int
)
