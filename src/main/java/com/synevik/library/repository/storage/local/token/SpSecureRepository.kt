/*
 * Keeps tokens and registration data in SharedPreferences as JSON, and keeps an access token only
 * in memory. Each token is stored under a key prefix plus a domain, and last_user records the
 * domain of the latest save. getToken and getRefreshToken read only that domain's entries, so a
 * save for another domain changes what they return. remove deletes a domain's tokens together with
 * last_user.
 */
package com.synevik.library.repository.storage.local.token

import android.content.SharedPreferences
import androidx.core.content.edit

import com.google.gson.Gson
import com.google.gson.stream.JsonReader
import com.synevik.library.repository.models.local.InitModel

import java.io.BufferedReader
import java.io.ByteArrayInputStream
import java.io.InputStreamReader
import java.nio.charset.Charset

import kotlin.text.Charsets

internal class SpSecureRepository(
    private val sp: SharedPreferences,
    private val gson: Gson
): SecureRepository {

    /**
     * Held only in this object and never written to SharedPreferences, so it starts as null in
     * each new instance.
     */
    private var accessToken: String? = null

    private val lastUser: String?
        get() = sp.getString(KEY_TOKEN_LAST_USER, null)

    override fun getAccessToken(): String? {
        return accessToken
    }

    override fun saveToken(domain: String, token: Token) {
        store(domain, KEY_TOKEN, token)
    }

    override fun getToken(): Token? {
        return load(KEY_TOKEN)
    }

    override fun saveRefreshToken(domain: String?, token: Token) {
        // Falls back to the last saved domain; if there is none either, the refresh token is not
        // saved.
        val user = domain ?: lastUser ?: return
        val key = KEY_REFRESH_TOKEN

        store(user, key, token)
    }

    override fun getRefreshToken(): Token? {
        return load(KEY_REFRESH_TOKEN)
    }

    override fun saveRegistrationData(registrationData: InitModel?) {
        sp.edit()
            .putString(KEY_REGISTRATION_DATA, gson.toJson(registrationData))
            .apply()
    }

    override fun getRegistrationData(): InitModel? {
        // Returns null when no registration data has been saved.
        val json = sp.getString(KEY_REGISTRATION_DATA, null) ?: return null
        val charset: Charset = Charsets.UTF_8
        val reader = JsonReader(
            BufferedReader(InputStreamReader(ByteArrayInputStream(json.toByteArray(charset)), charset), 8192)
        )
        return gson.fromJson<InitModel>(reader, InitModel::class.java)
    }

    override fun remove(domain: String?) {
        // With a null domain, the tokens of the last saved domain are removed.
        val key = domain ?: lastUser

        try {
            sp.edit()
                .remove(KEY_TOKEN_LAST_USER)
                .remove(KEY_USER_EMAIL)
                .remove(KEY_TOKEN + key)
                .remove(KEY_REFRESH_TOKEN + key)
                .apply()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun setAccessToken(accessToken: String?) {
        this.accessToken = accessToken
    }

    /**
     * Writes the token JSON under key plus domain and marks that domain as the last user in one
     * edit; for example, domain alpha with KEY_TOKEN gives key_token_alpha. The passed token
     * itself is modified when it lacks a domain.
     */
    private fun store(domain: String, key: String, token: Token) {
        val user = domain

        // A token without its own domain takes the one it is stored under
        val actualToken = token.apply {
            if (this.domain.isNullOrBlank()) {
                this.domain = user
            }
        }
        // The androidx edit extension uses apply by default, so both keys change together in
        // memory.
        sp.edit {
            putString(key + user, gson.toJson(actualToken))
            putString(KEY_TOKEN_LAST_USER, user)
        }
    }

    private fun load(key: String): Token? {
        // Nothing loads until some token has been stored, because the key needs the last saved
        // domain.
        val lastUser: String = this.lastUser ?: return null
        val json = sp.getString(key + lastUser, null) ?: return null
        val charset: Charset = Charsets.UTF_8
        val reader = JsonReader(
            BufferedReader(InputStreamReader(ByteArrayInputStream(json.toByteArray(charset)), charset), 8192)
        )
        return gson.fromJson<Token>(reader, Token::class.java)
    }

    companion object {
        private const val KEY_TOKEN_LAST_USER = "last_user"
        private const val KEY_USER_EMAIL = "user_email"
        private const val KEY_TOKEN = "key_token_"
        private const val KEY_REFRESH_TOKEN = "key_refresh_token_"
        private const val KEY_REGISTRATION_DATA = "registration_data"
    }
}
