/*
 * Posts a bot answer as the request body and parses the send result; the leading slash in "/"
 * resolves against the host root, dropping any path in the base URL.
 */
package com.synevik.library.repository.remote.api

import com.synevik.library.repository.models.remote.messages.NSentResponse
import com.synevik.library.repository.remote.messages.model.MessageOutModel
import retrofit2.http.Body
import retrofit2.http.POST

internal interface BotApi {

    @POST("/")
    suspend fun sendResponse(
            @Body botResponse: MessageOutModel.BotAnswer
    ): NSentResponse

}
