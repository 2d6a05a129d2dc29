package com.synevik.library.repository.remote.interceptors

import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

/**
 * On a failed response the error body text becomes the status message, which is what
 * HttpException.message() returns to mapException. The body itself is kept.
 */
internal class ErrorHandlerInterceptor : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())
        if (response.isSuccessful) return response

        val body = response.peekBody(MAX_ERROR_BODY_BYTES).string()
        return response.newBuilder()
            .message(body)
            .build()
    }

    companion object {
        private const val MAX_ERROR_BODY_BYTES = 64 * 1024L
    }
}
