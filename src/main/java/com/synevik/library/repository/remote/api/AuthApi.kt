/*
 * Declares the Retrofit calls that obtain and renew customer auth tokens, both sent as
 * form-encoded bodies to the same route with caller-supplied headers; auth suspends for its
 * result, while refreshAuthAsync returns an unstarted Call that the caller must execute or
 * enqueue.
 */
package com.synevik.library.repository.remote.api

import com.synevik.library.repository.models.remote.auth.NAuthResponse
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.PUT

/**
 * Auth API
 */
internal interface AuthApi {

    @FormUrlEncoded
    @POST("new-api/customer/auth")
    suspend fun auth(
            @Field("organization") organization: String,
            @Field("user_id") userId: String?,
            @Field("customer_id") customerId: Int?,
            @Field("device") device: Int,
            @HeaderMap headers: Map<String, String>
    ): NAuthResponse

    @FormUrlEncoded
    @PUT("new-api/customer/auth")
    fun refreshAuthAsync(
            @Field("refresh_token") refreshToken: String,
            @HeaderMap headers: Map<String, String>
    ): Call<NAuthResponse>

}
