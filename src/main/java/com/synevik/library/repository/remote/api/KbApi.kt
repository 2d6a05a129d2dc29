/*
 * Declares the knowledge-base calls under the Android SDK routes: config, categories, articles and
 * previews, view counting, rating, search, login and link parsing. Most content routes carry a
 * locale path segment, so the same category or article id is fetched per language. Every call
 * suspends and returns a converted body, so an error status throws. @JvmSuppressWildcards keeps
 * the Map parameter types free of wildcards for Retrofit.
 */
package com.synevik.library.repository.remote.api

import com.synevik.library.repository.models.remote.application.NParseUrlResult
import com.synevik.library.repository.models.remote.knowledge_base.article.NArticlePreview
import com.synevik.library.repository.models.remote.knowledge_base.article.NKbArticleResponse
import com.synevik.library.repository.models.remote.knowledge_base.authentication.NKbAuthenticationResponse
import com.synevik.library.repository.models.remote.knowledge_base.categories.NCategoryDetailsResponse
import com.synevik.library.repository.models.remote.knowledge_base.categories.NKbCategoriesResponse
import com.synevik.library.repository.models.remote.knowledge_base.config.NKbConfigResponse
import com.synevik.library.repository.models.remote.knowledge_base.rating.NRatingResponse
import com.synevik.library.repository.models.remote.knowledge_base.search.NKbSearchResponse
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap

/**
 * Knowledge base API
 */

@JvmSuppressWildcards
internal interface KbApi {

    @GET("api/sdk/android/knowledgebase")
    suspend fun getKnowledgeBaseConfigAsync(): NKbConfigResponse

    @GET("api/sdk/android/categories/{locale}")
    suspend fun getKbCategoriesAsync(
            @Path("locale") locale: String
    ): NKbCategoriesResponse

    @GET("api/sdk/android/category/{categoryId}/data/{locale}")
    suspend fun getKbCategoryAsync(
            @Path("locale") locale: String,
            @Path("categoryId") categoryId: Int
    ): NCategoryDetailsResponse

    @GET("api/sdk/android/article/{articleId}/{locale}")
    suspend fun getKbArticleAsync(
            @Path("locale") locale: String,
            @Path("articleId") articleId: Int
    ): NKbArticleResponse

    /**
     * Here articleId comes before locale, the reverse of getKbArticleAsync, so positional callers
     * must follow each signature.
     */
    @GET("api/sdk/android/article/{articleId}/link/{locale}")
    suspend fun getKbArticlePreviewAsync(
            @Path("articleId") articleId: Int,
            @Path("locale") locale: String
    ): NArticlePreview

    /**
     * Return type Any lets the converter accept whatever body comes back, leaving callers no typed
     * result.
     */
    @POST("api/sdk/android/article/{articleId}/viewers/{locale}")
    suspend fun updateArticleViewers(
            @Path("locale") locale: String,
            @Path("articleId") articleId: Int
    ): Any

    /**
     * A first rating is posted against article and locale; later changes go through
     * updateRateKbArticleAsync by rating id, with no locale.
     */
    @POST("api/sdk/android/rating/{articleId}/{locale}")
    suspend fun rateKbArticleAsync(
            @Path("locale") locale: String,
            @Path("articleId") articleId: Int,
            @Body body: Map<String, Any?>
    ): NRatingResponse

    @PUT("api/sdk/android/rating/{ratingId}")
    suspend fun updateRateKbArticleAsync(
            @Path("ratingId") ratingId: Int,
            @Body body: Map<String, Any?>
    ): NRatingResponse

    /**
     * Locale picks the search language, and each map entry becomes a further query parameter.
     */
    @GET("api/sdk/android/search/{locale}")
    suspend fun searchKbArticlesAsync(
            @Path("locale") locale: String,
            @QueryMap params: MutableMap<String, Any?>
    ): NKbSearchResponse

    @POST("api/sdk/android/login")
    suspend fun authenticate(
            @Body body: HashMap<String, String>
    ): NKbAuthenticationResponse

    /**
     * Retrofit URL-encodes the url argument, so a full link with its own ?, & or / travels as one
     * query value.
     */
    @GET("api/sdk/android/parse-link")
    suspend fun parseUrlAsync(
            @Query("url") url: String
    ): NParseUrlResult



}
