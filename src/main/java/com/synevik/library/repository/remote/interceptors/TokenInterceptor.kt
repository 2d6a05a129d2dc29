/*
 * Sets the Authorization header of each outgoing request to the string form of the stored token
 * and sends it on.
 */
package com.synevik.library.repository.remote.interceptors

import com.synevik.library.repository.storage.local.token.SecureRepository
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

internal class TokenInterceptor(private val secureRepository: SecureRepository) : Interceptor {
    @Throws(IOException::class, CloneNotSupportedException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        // With no stored token, the header is still added, with a blank value rather than left
        // out.
        val token = secureRepository.getToken()
        val newRequest = chain.request().newBuilder()
            .addHeader("Authorization", token?.toString() ?: "")
            .method(chain.request().method, chain.request().body)
            .build()
        return chain.proceed(newRequest)
    }
}
