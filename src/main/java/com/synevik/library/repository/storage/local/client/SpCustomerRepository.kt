/*
 * Persists customer and device data in SharedPreferences, one key per property, with the user
 * stored as Gson JSON. Each setter opens its own editor and writes with apply. Nullable Int
 * properties use -1 as the stored marker for null. The deviceId setter also keeps a live info flag
 * that deviceInfo reports beside the id, and clear(false) removes the customer keys but keeps the
 * device keys.
 */
package com.synevik.library.repository.storage.local.client

import android.content.SharedPreferences
import com.google.gson.Gson
import com.synevik.library.core.models.user.HCUser
import com.synevik.library.utils.constants.isValid

internal class SpCustomerRepository(
    private val sp: SharedPreferences,
    private val gson: Gson
) : CustomerRepository {

    override var chatScreen: String?
        get() = sp.getString(CHAT_SCREEN, null)
        set(value) {
            when (value) {
                null -> sp.edit().remove(CHAT_SCREEN).apply()
                else -> sp.edit().putString(CHAT_SCREEN, value).apply()
            }
        }

    override var user: HCUser?
        get() {
            val userString = sp.getString(USER, null) ?: return null

            return gson.fromJson(userString, HCUser::class.java)
        }
        set(value) {
            // Assigning null leaves the stored user as it is; only clear removes the key.
            value?.also {
                sp.edit().putString(USER, gson.toJson(value)).apply()
            }
        }

    override var userId: Int?
        get() {
            val userId = sp.getInt(USER_ID, -1)
            // Any negative stored value reads as null: storing 0 reads back 0, and storing -5
            // reads back null.
            return if (userId < 0) null else userId
        }
        set(value) {
            sp.edit()
                .putInt(USER_ID, value ?: -1)
                .apply()
        }

    override var userModelId: String?
        get() {
            return sp.getString(USER_MODEL_ID, null)
        }
        set(value) {
            // Null and blank strings both remove the key, so after this setter a blank value reads
            // back as null.
            value?.takeIf { it.isNotBlank() }?.let {
                sp.edit().putString(USER_MODEL_ID, it).apply()
            } ?: sp.edit().remove(USER_MODEL_ID).apply()
        }

    override var isLastChatBroadcast: Boolean
        get() = sp.getBoolean(LAST_CHAT_BROADCAST, false)
        set(value) {
            sp.edit().putBoolean(LAST_CHAT_BROADCAST, value).apply()
        }

    override var deviceId: Int
        get() = sp.getInt(DEVICE_ID, -1)
        set(value) {
            val editor = sp.edit()
            // The current id is read before the new one is written, so the comparison sees the old
            // value. With a valid 42 stored, setting 42 drops the flag and deviceInfo gives (42,
            // false), while setting 43 gives (43, true).
            val currentId = deviceId
            // Если текущий идентификатор действителен и совпадает с новым - считаем, что Live Info актуальна
            if (currentId.isValid() && currentId == value) {
                editor.remove(DEVICE_ID_LIVE_INFO)
            }
            // Live Info требуется обновить
            else
                editor.putBoolean(DEVICE_ID_LIVE_INFO, true)
            // Сохраняем новый идентификатор
            editor.putInt(DEVICE_ID, value).apply()
        }

    override var lastChatId: Int?
        get() {
            val lastChatId = sp.getInt(LAST_CHAT, -1)
            return if (lastChatId < 0) null else lastChatId
        }
        set(value) {
            // Uses the same -1 marker as userId, so null and negative ids read back as null.
            sp.edit().putInt(LAST_CHAT, value ?: -1).apply()
        }

    override var userDataHash: Int
        get() = sp.getInt(LAST_SAVED_USER_DATA_HASH, 0)
        set(value) {
            sp.edit().putInt(LAST_SAVED_USER_DATA_HASH, value).apply()
        }

    /**
     * With no flag stored, the pair carries false.
     */
    override val deviceInfo: Pair<Int, Boolean>
        get() =
            sp.getBoolean(DEVICE_ID_LIVE_INFO, false).let { updateRequired ->
                deviceId to updateRequired
            }

    /**
     * force clears every key in this preferences file; otherwise DEVICE_ID and DEVICE_ID_LIVE_INFO
     * are kept.
     */
    override fun clear(force: Boolean) {
        when {
            force -> {
                sp.edit().clear().apply()

            }
            else ->
                sp.edit()
                    .remove(USER)
                    .remove(USER_ID)
                    .remove(USER_MODEL_ID)
                    .remove(CHAT_SCREEN)
                    .remove(LAST_CHAT)
                    .remove(LAST_CHAT_BROADCAST)
                    .remove(LAST_SAVED_USER_DATA_HASH)
                    .apply()
        }
    }

    override fun clearUserModelId() {
        userModelId = null
    }

    companion object {

        private const val USER = "user"
        private const val USER_ID = "user_id"
        private const val USER_MODEL_ID = "user_model_id"
        private const val CHAT_SCREEN = "chat_screen"
        private const val LAST_CHAT = "last_chat"
        private const val LAST_CHAT_BROADCAST = "last_chat_broadcast"
        private const val LAST_SAVED_USER_DATA_HASH = "last_saved_user_data_hash"

        /**
         * [DEVICE_ID_LIVE_INFO] - Указывает на то, что требуется обновление Live Info устройства
         */
        private const val DEVICE_ID_LIVE_INFO = "device_id_live_info"
        private const val DEVICE_ID = "device_id"
    }
}
