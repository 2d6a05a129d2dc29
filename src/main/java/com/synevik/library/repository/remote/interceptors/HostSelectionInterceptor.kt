package com.synevik.library.repository.remote.interceptors

import com.synevik.library.repository.storage.local.domain.DomainRepository
import java.io.IOException
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Fills the "_dps_" placeholder in every request URL with the stored domain and adds the SDK
 * headers before sending.
 */
internal class HostSelectionInterceptor(private val domainRepository: DomainRepository) : Interceptor {

    @Throws(IOException::class, CloneNotSupportedException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val original = chain.request()

        val domain = domainRepository.get()
        // With no stored domain the placeholder cannot be filled, so the request fails with an
        // IOException instead of going out.
        if(domain == null) {
            throw IOException("wrong domain: null")
        }

        //getting the current request url and replacing the substitute with the actual value
        val startUrl = original.url.toString().replace("_dps_", domain)
        //making the obtained value the main one
        val newUrl = startUrl.toHttpUrlOrNull() ?: throw IOException("wrong domain: $startUrl")
        //specifying the url to which the request should be performed
        val builder = original.newBuilder()
            .addHeader("SDK-Version", "3.4.6")
            .addHeader("User-Agent", "SDK android")
            .addHeader("Connection", "close")
            .url(newUrl)

        return chain.proceed(builder.build())
    }
}
