/*
 * Gson model of the response's data object. Only attributes is public; the id, type and customer
 * authentication secret are private and have no accessor.
 */
package com.synevik.library.repository.models.remote.application

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ApplicationData {

    @SerializedName("id")
    @Expose
    private var id: Int? = null

    @SerializedName("attributes")
    @Expose
    var attributes: AppAttributes? = null

    @SerializedName("type")
    @Expose
    private var type: String? = null

    @SerializedName("customer_authentication_secret")
    @Expose
    private var customerAuthenticationSecret: String? = null

}
