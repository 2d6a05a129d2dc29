package com.synevik.library.core.options.theme

import android.graphics.Color
import androidx.annotation.ColorInt
import com.synevik.library.core.options.design.HcThemeItem

/**
 * Colors of the message list. incoming* colors are for messages from the team, outcoming* for the
 * customer's own. The main color fields are filled in by HCTheme and are not stored.
 */
class HCChatAreaTheme(
    @ColorInt val backgroundColor: Int = Color.WHITE,
    val avatarTheme: HCAvatarTheme? = null,
    val branding: Branding = Branding.DARK,
    @ColorInt val progressViewsColor: Int = 0xFF1E88E5.toInt(),
    @ColorInt val incomingBubbleColor: Int = 0xFFF1F1F1.toInt(),
    @ColorInt val incomingBubbleTextColor: Int = 0xFF333333.toInt(),
    @ColorInt val incomingBubbleLinkColor: Int = 0xFF1565C0.toInt(),
    @ColorInt val incomingMarkdownCodeTextColor: Int = 0xFF333333.toInt(),
    @ColorInt val incomingMarkdownCodeBackgroundColor: Int = 0xFFE0E0E0.toInt(),
    @ColorInt val incomingBlockQuoteColor: Int = 0xFFBDBDBD.toInt(),
    @ColorInt val incomingFileTextColor: Int = 0xFF333333.toInt(),
    @ColorInt val incomingFileIconColor: Int = 0xFF1E88E5.toInt(),
    @ColorInt val incomingFileBackgroundColor: Int = 0xFF1E88E5.toInt(),
    @ColorInt val outcomingBubbleColor: Int = 0xFF1E88E5.toInt(),
    @ColorInt val outcomingBubbleTextColor: Int = Color.WHITE,
    @ColorInt val outcomingBubbleLinkColor: Int = Color.WHITE,
    @ColorInt val outcomingMarkdownCodeTextColor: Int = Color.WHITE,
    @ColorInt val outcomingMarkdownCodeBackgroundColor: Int = 0x33000000,
    @ColorInt val outcomingBlockQuoteColor: Int = 0xB3FFFFFF.toInt(),
    @ColorInt val outcomingFileTextColor: Int = Color.WHITE,
    @ColorInt val outcomingFileIconColor: Int = Color.WHITE,
    @ColorInt val outcomingFileBackgroundColor: Int = Color.WHITE,
    @ColorInt val fabDownBackgroundColor: Int = Color.WHITE,
    @ColorInt val timeTextColor: Int = 0xFF9E9E9E.toInt(),
    @ColorInt val systemMessageColor: Int = 0xFF9E9E9E.toInt(),
    @ColorInt val authorNameColor: Int = 0xFF757575.toInt(),
    @ColorInt val attachmentIconsColor: Int = 0xFF757575.toInt(),
    @ColorInt val additionalMessagesBackgroundColor: Int = 0xFFF5F5F5.toInt()
) : HcThemeItem {

    @Transient
    override var customMainColor: Int? = null

    @Transient
    override var usesCustomMainColor: Boolean = false

    /**
     * Text color on the main color, black or white by its luminance.
     */
    @Transient
    @ColorInt
    var mainColorPrimaryTextColor: Int = Color.WHITE
        internal set

    /**
     * LIGHT always shows the light branding image. DARK shows the dark one unless the message area
     * is light.
     */
    enum class Branding { LIGHT, DARK }
}
