/*
 * Lists the four screen layouts and maps two integers to one of them through fromValue.
 */
package com.synevik.library.core.options.chat

enum class HcChatViewType {
    CHAT_ONLY,
    CHAT_FIRST,
    KB_ONLY,
    KB_FIRST;

    companion object {
        fun fromValue(
            value: Int,
            default: Int,
        ): HcChatViewType {
            // For example, value 1 gives CHAT_ONLY and 2 gives KB_ONLY. For value 0, default 2
            // gives KB_FIRST and default 5 gives CHAT_FIRST.
            return when (value) {
                1 -> {
                    CHAT_ONLY
                }
                2 -> {
                    KB_ONLY
                }
                else -> {
                    when (default) {
                        2 -> KB_FIRST
                        else -> CHAT_FIRST
                    }
                }
            }
        }
    }
}
