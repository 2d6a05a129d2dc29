/*
 * Gson model of the agents meta block, holding a private notify Event with no accessor.
 */
package com.synevik.library.repository.models.remote.application

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.synevik.library.repository.models.socket.Event

class Meta {

    @SerializedName("notify")
    @Expose
    private var notify: Event? = null

}
