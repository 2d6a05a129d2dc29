/*
 * Sends the URL to the remote repository's parseUrl, then maps that response together with the
 * original URL through an NParseUrlResultMapper created anew on each call.
 */
package com.synevik.library.repository.use_cases

import com.synevik.library.repository.models.mappers.url.NParseUrlResultMapper
import com.synevik.library.repository.remote.HcRemoteRepository

internal class HcParseUrlUseCase(
    private val remoteRepository: HcRemoteRepository
) : UseCase {

    suspend fun parseUrl(url: String) =
        NParseUrlResultMapper()
            .mapUrl(url, remoteRepository.parseUrl(url))

}
