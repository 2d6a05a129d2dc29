/*
 * Flattens an HCTheme into one map from dotted keys to ARGB colour ints, so a colour is fetched by
 * name instead of by walking the theme's nested areas. applyTheme builds and replaces that map;
 * get and getOrNull only read it. Before the first applyTheme the map is empty, so getOrNull gives
 * null and get gives the main colour resource for every key. The companion's constants are fixed
 * values that never pass through the map.
 */
package com.synevik.library.utils.theme_controller

import android.content.Context
import androidx.core.content.ContextCompat
import com.synevik.library.R
import com.synevik.library.core.options.theme.HCTheme

/**
 * Looks up the colors of the applied HCTheme by key, e.g. "chatArea.backgroundColor". Keys whose
 * theme value is null are absent.
 */
class HcColorDelegate(private val context: Context) {

    /**
     * Replaced whole by each applyTheme, never merged, so a key whose value is null in a later
     * theme disappears instead of keeping its old colour.
     */
    private var colors: Map<String, Int> = emptyMap()

    /**
     * Keys follow the theme's property paths except "toolbarArea.toolbarOutline", which reads
     * outlineColor; callers must use the keys exactly as written here.
     */
    fun applyTheme(theme: HCTheme) {
        val chat = theme.chatArea
        val message = theme.messageArea
        // Pairs with a null colour are dropped before toMap: with chat.timeTextColor null,
        // "chatArea.timeTextColor" is absent and get for it returns R.color.hc_main_color.
        colors = mapOf(
            "mainColor" to theme.mainColor,
            "chatArea.backgroundColor" to chat.backgroundColor,
            "chatArea.mainColorPrimaryTextColor" to chat.mainColorPrimaryTextColor,
            "chatArea.progressViewsColor" to chat.progressViewsColor,
            "chatArea.incomingBubbleColor" to chat.incomingBubbleColor,
            "chatArea.incomingBubbleTextColor" to chat.incomingBubbleTextColor,
            "chatArea.incomingBubbleLinkColor" to chat.incomingBubbleLinkColor,
            "chatArea.incomingMarkdownCodeTextColor" to chat.incomingMarkdownCodeTextColor,
            "chatArea.incomingMarkdownCodeBackgroundColor" to chat.incomingMarkdownCodeBackgroundColor,
            "chatArea.incomingBlockQuoteColor" to chat.incomingBlockQuoteColor,
            "chatArea.incomingFileTextColor" to chat.incomingFileTextColor,
            "chatArea.incomingFileIconColor" to chat.incomingFileIconColor,
            "chatArea.incomingFileBackgroundColor" to chat.incomingFileBackgroundColor,
            "chatArea.outcomingBubbleColor" to chat.outcomingBubbleColor,
            "chatArea.outcomingBubbleTextColor" to chat.outcomingBubbleTextColor,
            "chatArea.outcomingBubbleLinkColor" to chat.outcomingBubbleLinkColor,
            "chatArea.outcomingMarkdownCodeTextColor" to chat.outcomingMarkdownCodeTextColor,
            "chatArea.outcomingMarkdownCodeBackgroundColor" to chat.outcomingMarkdownCodeBackgroundColor,
            "chatArea.outcomingBlockQuoteColor" to chat.outcomingBlockQuoteColor,
            "chatArea.outcomingFileTextColor" to chat.outcomingFileTextColor,
            "chatArea.outcomingFileIconColor" to chat.outcomingFileIconColor,
            "chatArea.outcomingFileBackgroundColor" to chat.outcomingFileBackgroundColor,
            "chatArea.fabDownBackgroundColor" to chat.fabDownBackgroundColor,
            "chatArea.timeTextColor" to chat.timeTextColor,
            "chatArea.systemMessageColor" to chat.systemMessageColor,
            "chatArea.authorNameColor" to chat.authorNameColor,
            "chatArea.attachmentIconsColor" to chat.attachmentIconsColor,
            "chatArea.additionalMessagesBackgroundColor" to chat.additionalMessagesBackgroundColor,
            "messageArea.backgroundColor" to message.backgroundColor,
            "messageArea.messageMenuBackgroundColor" to message.messageMenuBackgroundColor,
            "messageArea.messageMenuIconColor" to message.messageMenuIconColor,
            "messageArea.messageMenuTextColor" to message.messageMenuTextColor,
            "toolbarArea.backgroundColor" to theme.toolbarArea.backgroundColor,
            "toolbarArea.toolbarOutline" to theme.toolbarArea.outlineColor,
            "systemAlerts.backgroundColor" to theme.systemAlerts.backgroundColor,
            "systemAlerts.messageTextColor" to theme.systemAlerts.messageTextColor,
            "preChatTheme.backgroundColor" to theme.preChatTheme.backgroundColor
        ).mapNotNull { (key, color) -> color?.let { key to it } }.toMap()
    }

    /**
     * An absent key gives the SDK's main color resource.
     */
    operator fun get(key: String): Int =
        getOrNull(key) ?: ContextCompat.getColor(context, R.color.hc_main_color)

    /**
     * Null for a misspelled or unknown key as well as for a null theme value, since keys aren't
     * checked against the list above.
     */
    fun getOrNull(key: String): Int? = colors[key]

    companion object {
        /**
         * toInt() turns Long literals whose top byte is 0x80 or more into the matching negative
         * Int, so 0xFF333333 becomes -13421773.
         */
        const val DEFAULT_THEME_COLOR = 0xFF1E88E5.toInt()
        const val DEFAULT_TEXT_COLOR = 0xFF333333.toInt()
        const val DEFAULT_BACKGROUND_COLOR = 0xFFFFFFFF.toInt()
        const val WARNING_COLOR = 0xFFF57C00.toInt()
        const val HIGHLIGHT_COLOR = 0xFFE53935.toInt()
        const val PLACEHOLDER_TEXT_COLOR = 0xB3FFFFFF.toInt()

        // Private messages keep these colors whatever the theme.
        const val PRIVATE_BUBBLE_COLOR = 0xFFFFF4CC.toInt()
        /**
         * PRIVATE_FILE_COLOR shares its value with PRIVATE_BLOCK_QUOTE_COLOR, and the two private
         * text colours below share theirs.
         */
        const val PRIVATE_FILE_COLOR = 0xFFC79A00.toInt()
        const val PRIVATE_FILE_TEXT_COLOR = 0xFF5C4B00.toInt()
        const val PRIVATE_CODE_TEXT_COLOR = 0xFF5C4B00.toInt()
        const val PRIVATE_CODE_BACKGROUND_COLOR = 0xFFFFE89A.toInt()
        const val PRIVATE_BLOCK_QUOTE_COLOR = 0xFFC79A00.toInt()

        const val defaultColor = 0xFFFFFFFF.toInt()
        const val defaultIconsColor = 0xFF757575.toInt()
        const val navigationBarColor = 0xFF000000.toInt()
        const val draftLabelColor = 0xFFE53935.toInt()
        const val linkColor = 0xFF1565C0.toInt()
        const val onlineIndicatorColor = 0xFF43A047.toInt()
        const val textColor = 0xFF333333.toInt()
        /**
         * Its top byte 0x64 is below 0x80, so the literal already fits an Int without toInt(); it
         * is textColor's RGB at alpha 100 of 255.
         */
        const val inactiveColor = 0x64333333
        const val indicatorColor = 0xFFE53935.toInt()
        const val ratingName1 = 0xFFE53935.toInt()
        const val ratingName2 = 0xFFFFB300.toInt()
        const val ratingName3 = 0xFF43A047.toInt()
    }
}
