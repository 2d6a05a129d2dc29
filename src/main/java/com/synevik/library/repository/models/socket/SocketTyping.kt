/*
 * Wraps the NCustomer carried under the "user" key of typing socket JSON. Other code can read it,
 * but only this class can set it.
 */
package com.synevik.library.repository.models.socket

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.synevik.library.repository.models.remote.chats.chat_list_item.NCustomer

internal class SocketTyping {
    @SerializedName("user")
    @Expose
    lateinit var user: NCustomer
        private set
}
