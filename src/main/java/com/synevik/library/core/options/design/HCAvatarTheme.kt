package com.synevik.library.core.options.design

import com.synevik.library.R

/**
 * Manges visibility and color settings of avatars
 *
 * @property isCustomerAvatarVisible defines visibility of customer avatar in messages, if it exists.
 * Default - false.
 * @property avatarPlaceholderTextColor defines text color of customer avatar placeholder
 * @property avatarPlaceholderBackgroundColor defines text cckground color of customer avatar placeholder
 *
 * @deprecated Use [com.synevik.library.core.options.theme.HCTheme] instead
 */
@Deprecated(message = "Use [com.synevik.library.core.options.theme.HCTheme] instead")
class HCAvatarTheme private constructor(
    var isCustomerAvatarVisible: Boolean,
    val avatarPlaceholderTextColor: Int?,
    val avatarPlaceholderBackgroundColor: Int?,
    val useDefaultAvatarColors: Boolean
) : HcThemeItem {
    /**
     * Builder for [HCAvatarTheme]
     */
    class Builder {
        /**
         * The builder has no setter for this, so built themes start with false. The theme's own
         * property stays mutable after build.
         */
        var isCustomerAvatarVisible = false
            private set
        var useDefaultAvatarColors: Boolean = true
            private set

        /**
         * Defaults to a color resource id and is never null. The background color stays null until
         * set.
         */
        var avatarPlaceholderTextColor: Int =
            R.color.hc_color_group_chat_text_me_link
            private set
        var avatarPlaceholderBackgroundColor: Int? = null
            private set

        /**
         * Independent of the color setters. Setting a placeholder color leaves this flag true.
         */
        fun setUseDefaultAvatarColors(useDefault: Boolean) = apply {
            useDefaultAvatarColors = useDefault
        }

        fun setPlaceholderTextColor(color: Int): Builder {
            avatarPlaceholderTextColor = color
            return this
        }

        fun setPlaceholderBackgroundColor(color: Int): Builder {
            avatarPlaceholderBackgroundColor = color
            return this
        }

        fun build() = HCAvatarTheme(this)
    }

    /**
     * Copies the builder's current values. Later builder changes do not affect an already built
     * theme.
     */
    private constructor(builder: Builder) : this(
        builder.isCustomerAvatarVisible,
        builder.avatarPlaceholderTextColor,
        builder.avatarPlaceholderBackgroundColor,
        builder.useDefaultAvatarColors
    )

    /**
     * Starts with no custom main color.
     */
    override var usesCustomMainColor = false
    override var customMainColor: Int? = null

    companion object
}
