/*
 * Maps a legacy theme in one pass. The first step picks the main color, and the next builds each
 * new area from the matching legacy fields. Every legacy color goes through color(), which accepts
 * either a color resource id or a plain color value. The private avatar overload converts the
 * legacy avatar theme for the chat area. Areas with no legacy counterpart, such as system alerts,
 * keep the defaults of HCTheme.Builder. The final build runs HCTheme's init, which fills the main
 * color fields of chatArea.
 */
package com.synevik.library.core.options.theme

import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import androidx.core.content.ContextCompat
import com.synevik.library.core.options.design.HcThemeItem
import com.synevik.library.core.options.design.HCAvatarTheme as LegacyAvatarTheme
import com.synevik.library.core.options.design.HCTheme as LegacyTheme

/**
 * Turns a legacy design theme into an HCTheme. The first area with a custom main color gives the
 * theme its main color.
 */
internal class LegacyThemeMapper(private val context: Context) {

    /**
     * Reads the three legacy areas once, because several new areas draw on the same source. The
     * legacy message area feeds the chat, message and pre-chat themes.
     */
    fun map(theme: LegacyTheme): HCTheme {
        val message = theme.messageAreaTheme
        val toolbar = theme.toolbarAreaTheme
        val notifications = theme.notificationsTheme
        // The order of this list sets the priority. If both the toolbar and the avatar theme use a
        // custom main color, the toolbar's color becomes the main color.
        val customMainColor = listOf<HcThemeItem>(message, toolbar, notifications, theme.avatarTheme)
            .firstOrNull { it.usesCustomMainColor }
            ?.customMainColor

        // A custom color is also passed through color(), so a resource id resolves to its color.
        // Passing true makes usesCustomMainColor() return true on the result.
        val builder = if (customMainColor != null) {
            HCTheme.Builder(color(customMainColor), true)
        } else {
            // With no custom color, the theme uses the default type's color, and
            // usesCustomMainColor() stays false.
            HCTheme.Builder(HCTheme.Type.DEFAULT)
        }

        // The chat area takes only its background, which is the legacy message background, and the
        // avatar; its other colors keep their defaults. A null legacy toolbar background or
        // notification text color becomes white. The pre-chat theme takes only the two input field
        // colors.
        return builder
            .setChatAreaTheme(
                HCChatAreaTheme(
                    backgroundColor = color(message.backgroundColor),
                    avatarTheme = map(theme.avatarTheme)
                )
            )
            .setMessageAreaTheme(
                HCMessageAreaTheme(
                    backgroundColor = color(message.backgroundColor),
                    navigationBarColor = message.navigationBarColor?.let(::color),
                    outlineColor = color(message.outlineColor),
                    messageMenuBackgroundColor = color(message.messageMenuBackgroundColor),
                    messageMenuTextColor = color(message.messageMenuTextColor),
                    messageMenuIconColor = color(message.messageMenuIconColor),
                    messageMenuSummaryTextColor = color(message.messageMenuSummaryTextColor)
                )
            )
            .setToolbarAreaTheme(
                HCToolbarAreaTheme(
                    backgroundColor = toolbar.backgroundColor?.let(::color) ?: Color.WHITE,
                    agentsTextColor = color(toolbar.agentsTextColor),
                    statusBarColor = toolbar.statusBarColor?.let(::color),
                    outlineColor = toolbar.outlineColor?.let(::color),
                    isVisible = toolbar.isVisible,
                    backButtonDrawableRes = toolbar.backButtonDrawableRes,
                    closeButtonDrawableRes = toolbar.closeButtonDrawableRes,
                    avatarTheme = toolbar.avatarTheme
                )
            )
            .setPreChatTheme(
                HCPreChatTheme(
                    inputFieldTextColor = color(message.inputFieldTextColor),
                    inputFieldTextHintColor = color(message.inputFieldTextHintColor)
                )
            )
            .setNotificationsTheme(
                HCNotificationsTheme(
                    channelTitle = notifications.channelTitle,
                    channelTitleRes = notifications.channelTitleRes,
                    smallIcon = notifications.smallIcon,
                    color = notifications.color?.let(::color),
                    notificationTheme = HCNotificationsTheme.HcNotificationTheme(
                        backgroundPlaceholderColor = notifications.avatarTheme
                            ?.avatarPlaceholderBackgroundColor?.let(::color),
                        textColor = notifications.avatarTheme
                            ?.avatarPlaceholderTextColor?.let(::color) ?: Color.WHITE
                    )
                )
            )
            .build()
    }

    /**
     * Kotlin picks this overload over map(LegacyTheme) by the parameter type.
     * isCustomerAvatarVisible is copied onto the built theme after build.
     */
    private fun map(avatar: LegacyAvatarTheme): HCAvatarTheme =
        HCAvatarTheme.Builder()
            .setUseDefaultAvatarColors(avatar.useDefaultAvatarColors)
            .apply {
                // Each placeholder color is set only when the legacy value is non-null. A null
                // leaves the Builder's own default in place.
                avatar.avatarPlaceholderTextColor?.let { setPlaceholderTextColor(color(it)) }
                avatar.avatarPlaceholderBackgroundColor?.let { setPlaceholderBackgroundColor(color(it)) }
            }
            .build()
            .also { it.isCustomerAvatarVisible = avatar.isCustomerAvatarVisible }

    /**
     * Legacy builders default their colors to color resource ids. A value that is no color
     * resource is a color already.
     */
    private fun color(value: Int): Int = try {
        // ContextCompat.getColor resolves a color resource id to its color value, and throws
        // Resources.NotFoundException when the value names no color resource.
        ContextCompat.getColor(context, value)
    } catch (e: Resources.NotFoundException) {
        // The value is returned unchanged as a ready color. Only NotFoundException is caught, so
        // any other failure still propagates.
        value
    }
}
