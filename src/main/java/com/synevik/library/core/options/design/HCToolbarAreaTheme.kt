/*
 * Holds the toolbar area's look as a value that can only be made through its nested Builder:
 * visibility, colors, back and close icons, status bar style and avatar theme. Both constructors
 * are private, so callers chain Builder setters, each of which returns the same Builder, and then
 * call build(), which copies every field into a new theme. The Builder's color fields are
 * non-null, so backgroundColor, statusBarColor and outlineColor are never null on a built theme.
 * After build, the only values that can change are the two HcThemeItem properties.
 */
package com.synevik.library.core.options.design

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import com.synevik.library.R
import com.synevik.library.core.options.theme.HCAvatarTheme

@Deprecated("Use [com.synevik.library.core.options.theme.HCTheme] instead")
class HCToolbarAreaTheme private constructor(
    @ColorInt
    val agentsTextColor: Int,
    val isVisible: Boolean,
    @ColorInt
    val backgroundColor: Int?,
    @DrawableRes
    val backButtonDrawableRes: Int,
    val closeButtonDrawableRes: Int,
    @ColorInt
    val statusBarColor: Int?,
    @ColorInt
    val outlineColor: Int?,
    val isStatusBarLight: Boolean,
    val avatarTheme: HCAvatarTheme
) : HcThemeItem {

    /**
     * The Builder does not set these, so every theme starts with null and false, and they can
     * change on the built instance.
     */
    override var customMainColor: Int? = null
    override var usesCustomMainColor: Boolean = false
    /**
     * Reads the Builder's values at call time, so later setter calls on that Builder leave an
     * already built theme as it is.
     */
    private constructor(builder: Builder) : this(
        agentsTextColor = builder.agentsTextColor,
        isVisible = builder.isVisible,
        backgroundColor = builder.backgroundColor,
        backButtonDrawableRes = builder.backButtonDrawableRes,
        closeButtonDrawableRes = builder.closeButtonDrawableRes,
        statusBarColor = builder.statusBarColor,
        outlineColor = builder.outlineColor,
        isStatusBarLight = builder.isStatusBarLight,
        avatarTheme = builder.avatarTheme
    )

    companion object {}

    class Builder {

        var isVisible: Boolean = true
            private set

        @ColorInt
        var backgroundColor: Int = R.color.hc_color_white
            private set

        @ColorInt
        var agentsTextColor: Int = R.color.hc_color_chats_text
            private set

        @DrawableRes
        var backButtonDrawableRes: Int = R.drawable.ic_hc_arrow_back
            private set

        var closeButtonDrawableRes: Int = R.drawable.ic_hc_close
            private set

        @ColorInt
        var statusBarColor: Int = R.color.hc_color_white
            private set

        @ColorInt
        var outlineColor: Int = R.color.hc_color_white
            private set

        var isStatusBarLight = true
            private set

        /**
         * Each Builder makes its own avatar theme with HCAvatarTheme's defaults, which is used
         * unless setAvatarTheme replaces it.
         */
        var avatarTheme: HCAvatarTheme = HCAvatarTheme.Builder().build()
            private set

        fun setStatusBarColor(@ColorInt statusBarColor: Int) = apply {
            this.statusBarColor = statusBarColor
        }

        fun setOutlineColor(@ColorInt outlineColor: Int) = apply {
            this.outlineColor = outlineColor
        }

        fun setBackgroundColor(@ColorInt backgroundColor: Int) = apply {
            this.backgroundColor = backgroundColor
        }

        fun setAgentsTextColor(@ColorInt agentsTextColor: Int) = apply {
            this.agentsTextColor = agentsTextColor
        }

        fun setBackButtonDrawableRes(@DrawableRes resource: Int) = apply {
            this.backButtonDrawableRes = resource
        }

        fun setCloseButtonDrawableRes(@DrawableRes resource: Int) = apply {
            this.closeButtonDrawableRes = resource
        }

        fun setVisible(visible: Boolean) = apply {
            this.isVisible = visible
        }

        fun setAvatarTheme(avatarTheme: HCAvatarTheme) = apply {
            this.avatarTheme = avatarTheme
        }

        /**
         * Each call gives a new theme from the Builder's current state, so one Builder can produce
         * several themes that differ in the fields changed between calls.
         */
        fun build() = HCToolbarAreaTheme(this)
    }
}
