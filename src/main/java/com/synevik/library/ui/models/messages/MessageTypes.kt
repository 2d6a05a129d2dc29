/*
 * Enumerates message view types, each with an integer code and a Gson serialized name. Within each
 * tens band, the customer variant ends in 0 and the agent variant ends in 1. The predicates group
 * constants by sender or by content kind. findByCode maps an integer back to its constant.
 */
package com.synevik.library.ui.models.messages

import com.google.gson.annotations.SerializedName

enum class MessageTypes(val code: Int) {
    /**
     * Gson reads and writes these annotated names instead of the constant names, and it never uses
     * the integer code.
     */
    @SerializedName("none")
    NONE(-1),

    @SerializedName("view_type_system_message")
    SYSTEM(0),

    @SerializedName("loading")
    LOADING(1),

    @SerializedName("view_type_text_message_me")
    TEXT_CUSTOMER(10),

    @SerializedName("view_type_text_message_other")
    TEXT_AGENT(11),

    @SerializedName("view_type_file_message_me")
    FILE_CUSTOMER(20),

    @SerializedName("view_type_file_message_other")
    FILE_AGENT(21),

    @SerializedName("view_type_image_message_me")
    IMAGE_CUSTOMER(40),

    @SerializedName("view_type_image_message_other")
    IMAGE_AGENT(41),

    @SerializedName("view_type_video_message_me")
    VIDEO_CUSTOMER(50),

    @SerializedName("view_type_url_message_other")
    VIDEO_AGENT(51),

    @SerializedName("view_type_kb_message_me")
    KB_CUSTOMER(60),

    @SerializedName("view_type_kb_message_other")
    KB_AGENT(61),

    @SerializedName("view_type_location_message_me")
    LOCATION_CUSTOMER(70),

    @SerializedName("view_type_location_message_other")
    LOCATION_AGENT(71),

    @SerializedName("view_type_content_message_me")
    CONTENT_CUSTOMER(80),

    @SerializedName("view_type_content_message_other")
    CONTENT_AGENT(81);

    /**
     * Only the seven agent constants match, so SYSTEM, LOADING and NONE are neither agent nor
     * customer.
     */
    fun isAgent(): Boolean {
        return this == TEXT_AGENT
                || this == FILE_AGENT
                || this == IMAGE_AGENT
                || this == VIDEO_AGENT
                || this == KB_AGENT
                || this == LOCATION_AGENT
                || this == CONTENT_AGENT
    }

    fun isKb(): Boolean {
        return this == KB_CUSTOMER || this == KB_AGENT
    }

    fun isContent(): Boolean {
        return this == CONTENT_CUSTOMER || this == CONTENT_AGENT
    }

    @Suppress("unused")
    fun isCustomer(): Boolean {
        // Mirrors isAgent for the seven customer constants.
        return this == TEXT_CUSTOMER
                || this == FILE_CUSTOMER
                || this == IMAGE_CUSTOMER
                || this == VIDEO_CUSTOMER
                || this == KB_CUSTOMER
                || this == LOCATION_CUSTOMER
                || this == CONTENT_CUSTOMER
    }

    fun isFile(): Boolean {
        return this == FILE_CUSTOMER || this == FILE_AGENT
    }

    fun isImage(): Boolean {
        return this == IMAGE_CUSTOMER || this == IMAGE_AGENT
    }

    fun isLoading(): Boolean {
        return this == LOADING
    }

    fun isLocation(): Boolean {
        return this == LOCATION_CUSTOMER || this == LOCATION_AGENT
    }

    fun isSystem(): Boolean {
        return this == SYSTEM
    }

    fun isText(): Boolean {
        return this == TEXT_CUSTOMER || this == TEXT_AGENT
    }

    fun isVideo(): Boolean {
        return this == VIDEO_CUSTOMER || this == VIDEO_AGENT
    }

    companion object {
        /**
         * Does a linear scan by code: findByCode(41) gives IMAGE_AGENT, while findByCode(30) gives
         * NONE because no constant has code 30.
         */
        fun findByCode(code: Int): MessageTypes {
            return values().firstOrNull { it.code == code } ?: NONE
        }
    }

}
