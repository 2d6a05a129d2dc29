/*
 * Describes how avatars are drawn: whether the customer's avatar is shown, the placeholder text
 * and background colors, and whether default colors are used. Both constructors are private, so an
 * instance comes only from the Builder or from the companion build, which runs a setup block on a
 * fresh Builder. The placeholder colors stay null unless they are set. The Builder has no setter
 * for isCustomerAvatarVisible, so it starts false and can only be changed on the built instance.
 */
package com.synevik.library.core.options.theme

import androidx.annotation.ColorInt
import com.synevik.library.core.options.design.HcThemeItem

class HCAvatarTheme private constructor(
    var isCustomerAvatarVisible: Boolean,
    val avatarPlaceholderTextColor: Int?,
    val avatarPlaceholderBackgroundColor: Int?,
    val useDefaultAvatarColors: Boolean
) : HcThemeItem {

    override var usesCustomMainColor: Boolean = false
    override var customMainColor: Int? = null

    private constructor(builder: Builder) : this(
        isCustomerAvatarVisible = builder.isCustomerAvatarVisible,
        avatarPlaceholderTextColor = builder.avatarPlaceholderTextColor,
        avatarPlaceholderBackgroundColor = builder.avatarPlaceholderBackgroundColor,
        useDefaultAvatarColors = builder.useDefaultAvatarColors
    )

    class Builder {
        var isCustomerAvatarVisible: Boolean = false
            private set

        @ColorInt
        var avatarPlaceholderTextColor: Int? = null
            private set

        @ColorInt
        var avatarPlaceholderBackgroundColor: Int? = null
            private set

        var useDefaultAvatarColors: Boolean = true
            private set

        fun setPlaceholderTextColor(@ColorInt color: Int) = apply {
            this.avatarPlaceholderTextColor = color
        }

        fun setPlaceholderBackgroundColor(@ColorInt color: Int) = apply {
            this.avatarPlaceholderBackgroundColor = color
        }

        fun setUseDefaultAvatarColors(use: Boolean) = apply {
            this.useDefaultAvatarColors = use
        }

        fun build() = HCAvatarTheme(this)
    }

    companion object {
        /**
         * Runs the block with a new Builder as receiver and then builds it; for example, build {
         * setUseDefaultAvatarColors(false) } returns a theme that keeps the default of false for
         * visibility and null for both colors.
         */
        fun build(block: Builder.() -> Unit) = Builder().apply(block).build()
    }
}
