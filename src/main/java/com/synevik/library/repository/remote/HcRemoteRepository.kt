/*
 * Exposes suspend functions that forward calls to injected API objects: two HcApi instances (one
 * for device-scoped chat, broadcast and user calls, one for product-scoped application and
 * registration calls), a knowledge-base API and an auth API. Most methods pass their arguments
 * straight through and either return the whole response or unwrap its data field. A few build
 * request bodies as maps before sending. The class holds no state beyond the API references, so
 * calls can be made in any order.
 */
package com.synevik.library.repository.remote

import com.synevik.library.repository.models.remote.customer.NDeviceOut
import com.synevik.library.repository.models.remote.knowledge_base.rating.NRatingResponse
import com.synevik.library.repository.remote.api.AuthApi
import com.synevik.library.repository.remote.api.BotApi
import com.synevik.library.repository.remote.api.HcApi
import com.synevik.library.repository.remote.api.KbApi
import com.synevik.library.utils.constants.isValid
import com.synevik.library.utils.extensions.currentTimestamp
import com.synevik.library.utils.extensions.formatTimestamp

import okhttp3.MultipartBody

/**
 * Both HcApi parameters share one type, so swapping them at construction would still compile but
 * route calls through the other instance.
 */
internal class HcRemoteRepository(
    private val apiDevice: HcApi,
    private val apiProduct: HcApi,
    private val kbApi: KbApi,
    private val botApi: BotApi,
    private val authApi: AuthApi
) {

    /**
     * The token goes out as a map holding a single Authorization header rather than in a body, and
     * userId and customerId may be null.
     */
    suspend fun authenticate(
        organization: String,
        userId: String?,
        customerId: Int?,
        deviceId: Int,
        token: String
    ) = authApi.auth(organization, userId, customerId, deviceId, mapOf("Authorization" to token))

    /**
     * Reads the count from the response's data envelope, so only the number reaches the caller.
     */
    suspend fun getUnreadChatsCount(): Int {
        return apiDevice.getUnreadChatsCountAsync().data.count
    }

    suspend fun getChat(chatId: Int) = apiDevice.getChatAsync(chatId)

    suspend fun pingOnline() {
        apiDevice.pingOnlineAsync()
    }

    suspend fun getApplication(applicationId: Int) =
        apiProduct.getApplicationAsync(applicationId)

    /**
     * Returns only the data part of the response, dropping the envelope.
     */
    suspend fun loadDepartments(applicationId: Int) = apiProduct.loadDepartments(applicationId).data

    suspend fun setAutoMessageClicked(broadcastId: Int) {
        apiDevice.setAutoMessageClickedAsync(broadcastId)
    }

    suspend fun openAutoMessage(broadcastId: Int) {
        apiDevice.openAutoMessageAsync(broadcastId)
    }

    suspend fun setAutoMessageReplied(broadcastId: Int) {
        apiDevice.setAutoMessageRepliedAsync(broadcastId)
    }

    suspend fun setManualMessageClicked(broadcastId: Int) {
        apiDevice.setManualMessageClickedAsync(broadcastId)
    }

    suspend fun openManualMessage(broadcastId: Int) {
        apiDevice.openManualMessageAsync(broadcastId)
    }

    suspend fun setManualMessageReplied(broadcastId: Int) {
        apiDevice.setManualMessageRepliedAsync(broadcastId)
    }

    suspend fun logout() {
        apiDevice.logoutAsync()
    }

    suspend fun getKbCategory(categoryId: Int, locale: String) =
        kbApi.getKbCategoryAsync(locale, categoryId).data

    suspend fun updateArticleViewers(articleId: Int, locale: String) {
        kbApi.updateArticleViewers(locale, articleId)
    }

    suspend fun getBroadcastChat(chatId: Int) = apiDevice.getBroadcastChatAsync(chatId)

    /**
     * The query map is passed unchanged, so any paging or filter keys must already be set by the
     * caller.
     */
    suspend fun getChatMessages(chatId: Int, query: HashMap<String, Any>) =
        apiDevice.getChatMessagesAsync(chatId, query)

    suspend fun getKbArticlePreview(articleId: Int, locale: String) =
        kbApi.getKbArticlePreviewAsync(articleId, locale)

    /**
     * The password is sent in a one-entry map, and only the session token from the response is
     * returned.
     */
    suspend fun signInKb(password: String) =
        kbApi.authenticate(hashMapOf("password" to password)).sessionToken

    suspend fun parseUrl(url: String) =
        kbApi.parseUrlAsync(url)

    /**
     * The event's created_at is taken at call time from currentTimestamp and formatTimestamp, not
     * supplied by the caller.
     */
    suspend fun sendCustomerEvent(deviceId: Int, eventName: String, data: Map<String, Any?>): String {
        val event = hashMapOf<String, Any?>(
            "name" to eventName,
            "created_at" to currentTimestamp().formatTimestamp(),
            "data" to data
        )

        // Nests the event as a one-element array under data, with the event held under attributes.
        val body = hashMapOf<String, Any>(
            "data" to arrayOf(
                hashMapOf<String, Any?>(
                    "attributes" to event
                )
            )
        )

        apiDevice.customerEventAsync(
            deviceId = deviceId,
            jsonData = body
        )

        // Returns the given name unchanged once the request has completed.
        return eventName
    }

    /**
     * Rating and status updates share updateChatAsync and differ only in the single key sent.
     */
    suspend fun updateChatRating(chatId: Int, rating: Int) {
        apiDevice.updateChatAsync(chatId, hashMapOf("rating" to rating))
    }

    suspend fun updateChatStatus(chatId: Int) {
        // Always sends the fixed status value 5, with no caller input.
        apiDevice.updateChatAsync(chatId, hashMapOf("status" to 5))
    }

    suspend fun updateUser(deviceId: Int, data: NDeviceOut) = apiDevice.updateUserAsync(deviceId, data)

    suspend fun registerDevice(data: NDeviceOut) =
        apiProduct.registerDeviceAsync(data)


    suspend fun searchChats(query: HashMap<String, Any?>) =
        apiDevice.searchChatsAsync(query).data

    /**
     * Broadcast chats and regular chats are marked read through separate endpoints, and the flag
     * picks between them.
     */
    suspend fun readChat(chatId: Int, isBroadcast: Boolean) {
        if (isBroadcast) {
            apiDevice.readBroadcastChatAsync(chatId)
        } else {
            apiDevice.readChatAsync(chatId)
        }
    }

    suspend fun getBroadcastChatMessages(chatId: Int, query: HashMap<String, Any>) =
        apiDevice.getBroadcastChatMessagesAsync(chatId, query)

    /**
     * first() throws NoSuchElementException if the data list is empty.
     */
    suspend fun getKnowledgeBaseConfig() = kbApi.getKnowledgeBaseConfigAsync().data.first()

    suspend fun getKbCategories(locale: String) = kbApi.getKbCategoriesAsync(locale).data

    suspend fun getKbArticle(articleId: Int, locale: String) =
        kbApi.getKbArticleAsync(locale, articleId).data

    suspend fun searchKbArticles(query: String, locale: String) =
        kbApi.searchKbArticlesAsync(locale, hashMapOf("query" to query))

    /**
     * A rating id that passes isValid updates that existing rating, sending the article, type and
     * id. Otherwise a new rating is created for the article under the locale with only the type.
     */
    suspend fun rateKbArticle(articleId: Int, type: Int, locale: String, ratingResponseId: Int): NRatingResponse {
        return if (ratingResponseId.isValid()) {
            kbApi.updateRateKbArticleAsync(
                ratingId = ratingResponseId,
                body = hashMapOf(
                    "article" to articleId,
                    "type" to type,
                    "id" to ratingResponseId
                )
            )
        } else {
            kbApi.rateKbArticleAsync(
                locale = locale,
                articleId = articleId,
                body = hashMapOf("type" to type)
            )
        }
    }

    /**
     * Sends the multipart part unchanged through the device API.
     */
    suspend fun uploadFile(filePart: MultipartBody.Part) =
        apiDevice.uploadFileAsync(filePart)
}
