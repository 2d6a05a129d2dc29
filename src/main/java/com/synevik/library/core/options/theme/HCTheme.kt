package com.synevik.library.core.options.theme

import android.graphics.Color
import androidx.annotation.ColorInt
import androidx.core.graphics.ColorUtils
import com.synevik.library.utils.theme_controller.HcColorDelegate

/**
 * Colors of every SDK screen. It is stored through Gson with HCOptions, so it holds plain values
 * only. Areas the Builder is not given keep their defaults.
 */
class HCTheme private constructor(
    @ColorInt val mainColor: Int,
    private val usesCustomMainColor: Boolean,
    val shouldPaintIconsAutomatically: Boolean,
    val chatArea: HCChatAreaTheme,
    val messageArea: HCMessageAreaTheme,
    val toolbarArea: HCToolbarAreaTheme,
    val preChatTheme: HCPreChatTheme,
    val notifications: HCNotificationsTheme,
    val systemAlerts: HCSystemAlertsTheme
) {
    init {
        invalidate()
    }

    fun usesCustomMainColor() = usesCustomMainColor

    /**
     * Gson restores a theme without running its constructor, so a restored theme must call this to
     * fill in the main color fields of chatArea.
     */
    fun invalidate() {
        chatArea.customMainColor = mainColor
        chatArea.usesCustomMainColor = usesCustomMainColor
        chatArea.mainColorPrimaryTextColor =
            if (ColorUtils.calculateLuminance(mainColor) > 0.5) Color.BLACK else Color.WHITE
    }

    enum class Type { DEFAULT }

    data class CardTitleDescriptionTheme(
        @ColorInt val titleColor: Int,
        @ColorInt val titleAccentColor: Int,
        @ColorInt val descriptionColor: Int,
        @ColorInt val backgroundColor: Int
    )

    class Builder(
        @ColorInt private val mainColor: Int,
        private val usesCustomMainColor: Boolean
    ) {
        constructor(type: Type) : this(
            when (type) {
                Type.DEFAULT -> HcColorDelegate.DEFAULT_THEME_COLOR
            },
            false
        )

        private var shouldPaintIconsAutomatically = false
        private var chatArea = HCChatAreaTheme()
        private var messageArea = HCMessageAreaTheme()
        private var toolbarArea = HCToolbarAreaTheme()
        private var preChatTheme = HCPreChatTheme()
        private var notifications = HCNotificationsTheme()
        private var systemAlerts = HCSystemAlertsTheme()

        /**
         * Tints the toolbar icons with the main color's contrast color even without a custom main
         * color.
         */
        fun setShouldPaintIconsAutomatically(paint: Boolean) = apply { shouldPaintIconsAutomatically = paint }

        fun setChatAreaTheme(theme: HCChatAreaTheme) = apply { chatArea = theme }

        fun setMessageAreaTheme(theme: HCMessageAreaTheme) = apply { messageArea = theme }

        fun setToolbarAreaTheme(theme: HCToolbarAreaTheme) = apply { toolbarArea = theme }

        fun setPreChatTheme(theme: HCPreChatTheme) = apply { preChatTheme = theme }

        fun setNotificationsTheme(theme: HCNotificationsTheme) = apply { notifications = theme }

        fun setSystemAlertsTheme(theme: HCSystemAlertsTheme) = apply { systemAlerts = theme }

        fun build() = HCTheme(
            mainColor,
            usesCustomMainColor,
            shouldPaintIconsAutomatically,
            chatArea,
            messageArea,
            toolbarArea,
            preChatTheme,
            notifications,
            systemAlerts
        )
    }
}
