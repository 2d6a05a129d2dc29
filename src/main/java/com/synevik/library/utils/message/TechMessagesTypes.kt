/*
 * Lists the kinds of technical conversation events. Gson maps each @SerializedName string to its
 * constant in both directions, so the Int code has no part in JSON mapping.
 */
package com.synevik.library.utils.message

import com.google.gson.annotations.SerializedName

@Suppress("unused")
enum class TechMessagesTypes(private val code: Int) {
    /**
     * Gson matches on this string rather than on the constant name, so changing it changes which
     * incoming values map here.
     */
    @SerializedName("none")
    NONE(-1),

    @SerializedName("conversation_closed")
    CONVERSATION_CLOSED(0),

    @SerializedName("conversation_reopened")
    CONVERSATION_REOPENED(1),

    @SerializedName("conversation_replied")
    CONVERSATION_REPLIED(2),

    @SerializedName("chat_transferred")
    CHAT_TRANSFERRED(3),

    @SerializedName("by")
    BY(4),

    @SerializedName("conversation_started")
    CONVERSATION_STARTED(5),

    @SerializedName("chat_assigned")
    CHAT_ASSIGNED(6),

    @SerializedName("chat_unassigned")
    CHAT_UNASSIGNED(7),

    @SerializedName("set_rating")
    SET_RATING(8),

    @SerializedName("request_rating")
    REQUEST_RATING(9),

    @SerializedName("transcript_sent")
    TRANSCRIPT_SENT(10),

    @SerializedName("client_blocked")
    CLIENT_BLOCKED(11),

    @SerializedName("client_unblocked")
    CLIENT_UNBLOCKED(12),

    @SerializedName("client_subscribed")
    CLIENT_SUBSCRIBED(13),

    @SerializedName("client_unsubscribed")
    CLIENT_UNSUBSCRIBED(14),

    @SerializedName("chat_status_changed")
    CHAT_STATUS_CHANGED(15),

    @SerializedName("resolution_time")
    RESOLUTION_TIME(16);

    /**
     * An empty companion object still gives TechMessagesTypes.Companion as a receiver for
     * extension functions.
     */
    companion object
}
