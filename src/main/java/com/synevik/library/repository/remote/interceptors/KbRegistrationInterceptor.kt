/*
 * Adds an Authorization header to every request that passes through it, built from the stored
 * registration id and secret. When an access token is stored, it also adds a Session-Token header,
 * then sends the rebuilt request on.
 */
package com.synevik.library.repository.remote.interceptors

import com.synevik.library.repository.storage.local.token.SecureRepository
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

internal class KbRegistrationInterceptor(private val secureRepository: SecureRepository) : Interceptor {

    @Throws(IOException::class, CloneNotSupportedException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val original = chain.request()

        // With id 42 and secret abc the value is Bearer product="42" secret="abc". Without
        // registration data, the id part becomes 0.
        val headerValue = StringBuilder().apply {
            append("Bearer")
            append(" ")
            append("product=\"")
            append("${secureRepository.getRegistrationData()?.getId() ?: 0}")
            append("\" ")
            append("secret=\"")
            append(secureRepository.getRegistrationData()?.getSecret() ?: "")
            append("\"")
        }.toString()
        val builder = original.newBuilder()
            .addHeader("Authorization", headerValue)
            .method(original.method, original.body)

        // The Session-Token header is only added when a token exists.
        secureRepository.getAccessToken().also { sessionToken ->
            if(sessionToken != null) builder.addHeader("Session-Token", sessionToken)
        }

        return chain.proceed(builder.build())
    }
}
