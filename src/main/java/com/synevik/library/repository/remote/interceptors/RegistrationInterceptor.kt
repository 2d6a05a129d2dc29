/*
 * Adds an Authorization header to every request that passes through it, naming the stored
 * registration id and secret, and sends the rebuilt request on. Unlike KbRegistrationInterceptor,
 * it never adds a Session-Token header.
 */
package com.synevik.library.repository.remote.interceptors

import com.synevik.library.repository.storage.local.token.SecureRepository
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

internal class RegistrationInterceptor(private val secureRepository: SecureRepository) : Interceptor {

    @Throws(IOException::class, CloneNotSupportedException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val original = chain.request()

        // The value has the form Bearer product="<id>" secret="<secret>". When no registration
        // data is stored, the id part is 0.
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

        return chain.proceed(builder.build())
    }
}
