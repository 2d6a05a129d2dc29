/*
 * Declares the chat-creation and message-sending operations as a narrower type with no HTTP verbs
 * or routes; HcApi overrides every method to supply them, so an instance comes from an HcApi
 * Retrofit proxy, since Retrofit rejects methods lacking an HTTP method annotation.
 */
package com.synevik.library.repository.remote.api

import com.synevik.library.repository.models.remote.chats.chat_list_item.NChatResponse
import com.synevik.library.repository.models.remote.messages.NSentResponse
import com.synevik.library.repository.remote.messages.model.ChatOutModel
import com.synevik.library.repository.remote.messages.model.MessageSendModel
import com.synevik.library.repository.remote.messages.model.MessageUpdateModel
import retrofit2.http.Body
import retrofit2.http.Path

internal interface MessageSenderApi {

    suspend fun createChatAsync(
            @Body chat: ChatOutModel
    ): NChatResponse

    /**
     * The chatId and messageId path names here match the placeholders in HcApi's routes.
     */
    suspend fun sendMessageAsync(
            @Path("chatId") chatId: Int,
            @Body message: MessageSendModel
    ): NSentResponse

    suspend fun sendOptionSelectionReplyAsync(
        @Path("chatId") chatId: Int,
        @Body body: Map<String, Any?>
    ): NSentResponse

    suspend fun updateMessageAsync(
            @Path("chatId") chatId: Int,
            @Path("messageId") messageId: Int,
            @Body message: MessageUpdateModel
    ): NSentResponse

    /**
     * Returns NChatResponse rather than NSentResponse, because a broadcast reply is parsed as a
     * chat.
     */
    suspend fun replyBroadcastChatAsync(
            @Path("chatId") chatId: Int,
            @Body chat: HashMap<String, Any>
    ): NChatResponse

}
