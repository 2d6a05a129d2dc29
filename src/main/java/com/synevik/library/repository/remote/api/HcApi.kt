/*
 * Declares the main customer-side Retrofit calls: loading and reading regular and broadcast chats,
 * reporting auto and manual broadcast events, uploads, device registration and events, and server
 * time. It extends MessageSenderApi, so the create, send and reply overrides here supply the HTTP
 * routes for that narrower type. @JvmSuppressWildcards makes Retrofit and its converters see
 * Map<String, Object> rather than a wildcard type on the Map parameters. Calls returning a parsed
 * model throw on an error status, while those returning Response<Unit> hand the status back for
 * the caller to check.
 */
package com.synevik.library.repository.remote.api

import com.synevik.library.repository.models.remote.application.NApplicationResponse
import com.synevik.library.repository.models.remote.chats.chat_list_item.NChatResponse
import com.synevik.library.repository.models.remote.chats.chat_list_item.NChatsResponse
import com.synevik.library.repository.models.remote.chats.unread.HUnreadChatsCount
import com.synevik.library.repository.models.remote.customer.NDeviceOut
import com.synevik.library.repository.models.remote.departments.NDepartmentsResponse
import com.synevik.library.repository.models.remote.device.new_api.NDeviceResponse
import com.synevik.library.repository.models.remote.messages.NMessagesResponse
import com.synevik.library.repository.models.remote.messages.NSentResponse
import com.synevik.library.repository.models.upload.NResponseUpload
import com.synevik.library.repository.remote.messages.model.ChatOutModel
import com.synevik.library.repository.remote.messages.model.MessageSendModel
import com.synevik.library.repository.remote.messages.model.MessageUpdateModel
import okhttp3.MultipartBody
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.QueryMap

/**
 * Main SDK API
 */
@JvmSuppressWildcards
internal interface HcApi : MessageSenderApi {

    /**
     * Each map entry becomes one query parameter on the messages request, so an entry k to 2
     * appends ?k=2.
     */
    @GET("new-api/customer/chat/{id}/messages")
    suspend fun getChatMessagesAsync(
            @Path("id") id: Int,
            @QueryMap params: MutableMap<String, Any>
    ): NMessagesResponse

    @GET("new-api/customer/chat/{id}")
    suspend fun getChatAsync(
        @Path("id") id: Int
    ): NChatResponse

    @GET("new-api/customer/broadcast-chat/{id}")
    suspend fun getBroadcastChatAsync(
            @Path("id") id: Int
    ): NChatResponse

    @GET("new-api/application/{appId}/departments")
    suspend fun loadDepartments(
            @Path("appId") broadcastId: Int
    ): NDepartmentsResponse

    @GET("new-api/customer/broadcast-chat/{id}/messages")
    suspend fun getBroadcastChatMessagesAsync(
            @Path("id") id: Int,
            @QueryMap params: MutableMap<String, Any>
    ): NMessagesResponse

    /**
     * Auto-message events use v2 routes and manual-message events use v3; each sends only the
     * broadcast id in the path with no body, and returns the raw Response so a failed status does
     * not throw.
     */
    @POST("api/v2/auto-messages/opened/{broadcastId}")
    suspend fun openAutoMessageAsync(
        @Path("broadcastId") broadcastId: Int
    ): Response<Unit>

    @POST("api/v3/manual-messages/opened/{broadcastId}")
    suspend fun openManualMessageAsync(
        @Path("broadcastId") broadcastId: Int
    ): Response<Unit>

    @POST("api/v2/auto-messages/clicked/{broadcastId}")
    suspend fun setAutoMessageClickedAsync(
            @Path("broadcastId") broadcastId: Int
    ): Response<Unit>

    @POST("api/v3/manual-messages/clicked/{broadcastId}")
    suspend fun setManualMessageClickedAsync(
        @Path("broadcastId") broadcastId: Int
    ): Response<Unit>

    @POST("api/v2/auto-messages/replied/{broadcastId}")
    suspend fun setAutoMessageRepliedAsync(
            @Path("broadcastId") broadcastId: Int
    ): Response<Unit>

    @POST("api/v3/manual-messages/replied/{broadcastId}")
    suspend fun setManualMessageRepliedAsync(
        @Path("broadcastId") broadcastId: Int
    ): Response<Unit>

    @PUT("new-api/customer/chat/{chatId}/read")
    suspend fun readChatAsync(
            @Path("chatId") chatId: Int
    ): Response<Unit>

    @PUT("new-api/customer/broadcast-chat/{chatId}/read")
    suspend fun readBroadcastChatAsync(
            @Path("chatId") chatId: Int
    ): Response<Unit>

    /**
     * Sends DELETE to the route AuthApi uses to create and refresh auth, with no body or
     * parameters.
     */
    @DELETE("new-api/customer/auth")
    suspend fun logoutAsync(): Response<Unit>

    @Multipart
    @POST("uploadcare")
    suspend fun uploadFileAsync(
            @Part filePart: MultipartBody.Part
    ): NResponseUpload

    /**
     * The body is a free-form map, so which chat fields change is set entirely by the caller's
     * keys.
     */
    @PUT("new-api/customer/chat/{chatId}")
    suspend fun updateChatAsync(
            @Path("chatId") chatId: Int,
            @Body params: Map<String, Any?>
    ): Response<Unit>

    /**
     * Unlike the other chat calls this uses the agent route, and the updated chat comes back
     * parsed as NChatResponse.
     */
    @PUT("new-api/agent/chat/{id}")
    suspend fun setChatStatusAsync(
            @Path("id") id: Int,
            @Body body: Map<String, Any?>
    ): NChatResponse

    /**
     * This and the next three overrides implement MessageSenderApi; the verb and route exist only
     * here, so a MessageSenderApi reference backed by an HcApi proxy reaches these endpoints.
     */
    @POST("new-api/customer/chat")
    override suspend fun createChatAsync(
            @Body chat: ChatOutModel
    ): NChatResponse

    @POST("new-api/customer/chat/{chatId}/messages")
    override suspend fun sendMessageAsync(
            @Path("chatId") chatId: Int,
            @Body message: MessageSendModel
    ): NSentResponse

    @PUT("new-api/customer/chat/{chatId}/messages/{messageId}")
    override suspend fun updateMessageAsync(
            @Path("chatId") chatId: Int,
            @Path("messageId") messageId: Int,
            @Body message: MessageUpdateModel
    ): NSentResponse

    @POST("new-api/customer/chat/{chatId}/messages/option-selection-reply")
    override suspend fun sendOptionSelectionReplyAsync(
            @Path("chatId") chatId: Int,
            @Body body: Map<String, Any?>
    ): NSentResponse

    /**
     * The reply is parsed as NChatResponse rather than NSentResponse, matching the other
     * broadcast-chat reads.
     */
    @POST("new-api/customer/broadcast-chat/{chatId}/reply")
    override suspend fun replyBroadcastChatAsync(
            @Path("chatId") chatId: Int,
            @Body chat: HashMap<String, Any>
    ): NChatResponse

    @GET("api/v2/applications/{appId}")
    suspend fun getApplicationAsync(
            @Path("appId") appId: Int
    ): NApplicationResponse

    @POST("api/v2/devices")
    suspend fun registerDeviceAsync(
            @Body data: NDeviceOut
    ): NDeviceResponse

    /**
     * Sends the same NDeviceOut model as registerDeviceAsync, but as a PATCH against an existing
     * device id.
     */
    @PATCH("api/v2/devices/{deviceId}")
    suspend fun updateUserAsync(
            @Path("deviceId") deviceId: Int,
            @Body data: NDeviceOut
    ): NDeviceResponse

    /**
     * The HashMap is the event payload; returning the raw Response means a failed status must be
     * checked by the caller.
     */
    @POST("api/v2/devices/{deviceId}/events")
    suspend fun customerEventAsync(
            @Path("deviceId") deviceId: Int,
            @Body jsonData: HashMap<String, Any>
    ): Response<Unit>

    /**
     * With no declared return type this returns Unit: the body is discarded, and only an error
     * status or network failure surfaces, as an exception.
     */
    @GET("api/v2/ping")
    suspend fun pingOnlineAsync()

    /**
     * Returns the raw body unparsed; the caller reads the time from it and must close it to
     * release the connection.
     */
    @GET("time")
    suspend fun getSeverTimeAsync(): ResponseBody

    /**
     * Each map entry becomes a query parameter on the chat list request, and the page of chats
     * comes back as NChatsResponse.
     */
    @GET("new-api/customer/chat")
    suspend fun searchChatsAsync(
        @QueryMap params: MutableMap<String, Any?>
    ): NChatsResponse

    @GET("new-api/customer/unread-chats")
    suspend fun getUnreadChatsCountAsync(): HUnreadChatsCount

}
