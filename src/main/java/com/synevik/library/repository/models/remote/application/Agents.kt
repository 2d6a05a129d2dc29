/*
 * Gson model holding the agents map, keyed by integer id, plus a private meta block that has no
 * accessor.
 */
package com.synevik.library.repository.models.remote.application

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Agents {

    @SerializedName("data")
    @Expose
    var agentsData: Map<Int, NApplicationAgent>? = null

    @SerializedName("meta")
    @Expose
    private var meta: Meta? = null

}
