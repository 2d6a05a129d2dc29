/*
 * Turns a server URL-parse result, paired with the URL that was parsed, into a ParsedUrl. The
 * result's kind picks the branch: an unknown kind falls back to ParsedUrl.fromUrl on the raw URL,
 * and an article kind keeps the server's article id and language tag.
 */
package com.synevik.library.repository.models.mappers.url

import android.net.Uri
import com.synevik.library.repository.models.remote.application.NParseUrlResult
import com.synevik.library.ui.models.url.ParsedUrl
import com.synevik.library.utils.Mapper

internal class NParseUrlResultMapper : Mapper<Pair<String, NParseUrlResult>, ParsedUrl> {

    override suspend fun map(from: Pair<String, NParseUrlResult>): ParsedUrl {
        val articleUrl = from.first
        val urlResult = from.second.data
        val type = ParsedUrl.Type.fromValue(urlResult.kind)
        return when (type) {
            ParsedUrl.Type.UNKNOWN -> ParsedUrl.fromUrl(articleUrl)
            ParsedUrl.Type.ARTICLE -> {
                // The first host label becomes the subdomain, so a host a.b.c gives a. A URL with
                // no host gives null.
                val organization = Uri.parse(articleUrl).host?.substringBefore(".")
                ParsedUrl(
                    originalUrl = articleUrl,
                    type = type,
                    articleId = urlResult.id,
                    subdomain = organization,
                    locale = urlResult.langTag
                )
            }
        }
    }

    suspend fun mapUrl(originalUrl: String, result: NParseUrlResult) = map(originalUrl to result)
}
