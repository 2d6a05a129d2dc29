/*
 * Derives every chat color and drawable from the current HCTheme, which it pushes into an
 * HcColorDelegate that resolves string keys to colors. Colors come from fixed private-message
 * constants, from theme keys, or, when a custom main color is used, from main and primary colors
 * checked against their background's lightness. Drawable builders wrap DrawableBuilder with
 * dp-based strokes and corners. Message themes are cached per variant (private, outgoing,
 * incoming), and assigning a new theme through applyTheme clears those caches.
 */
package com.synevik.library.utils.theme_controller

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import com.synevik.library.core.options.theme.HCTheme
import com.synevik.library.utils.extensions.dpToPx
import com.synevik.library.utils.extensions.dpToPxFloat
import com.synevik.library.utils.extensions.getContrastTextColor
import com.synevik.library.utils.extensions.getContrastTextColorFromLuminance
import com.synevik.library.utils.extensions.isLightColor
import com.synevik.library.utils.extensions.withAlphaFraction
import com.synevik.library.utils.views.messages.HcMessageView
import top.defaults.drawabletoolbox.DrawableBuilder

class ThemeController(
    private val context: Context,
    defaultThemeProvider: DefaultThemeProvider
) {
    /**
     * Declared before the init block so it already exists when init pushes the default theme into
     * it.
     */
    private val colorDelegate = HcColorDelegate(context)

    /**
     * Built lazily by getMessageTheme; the theme setter resets all three.
     */
    private var cachedPrivateTheme: HcMessageView.Theme? = null
    private var cachedAuthorTheme: HcMessageView.Theme? = null
    private var cachedIncomingTheme: HcMessageView.Theme? = null

    init {
        // Pushes the default theme into the color delegate before the field is set below
        applyTheme(defaultThemeProvider.defaultTheme)
    }

    /**
     * Kotlin runs this initializer after the init block and writes the backing field directly,
     * skipping the setter. The delegate therefore only receives the default through init. With the
     * default provider each defaultTheme read builds a new HCTheme, so init and this initializer
     * hold separate instances.
     */
    var theme: HCTheme = defaultThemeProvider.defaultTheme
        /**
         * Order matters: the delegate must hold the new colors before any cached message theme is
         * rebuilt from them.
         */
        private set(value) {
            field = value

            colorDelegate.applyTheme(value)
            cachedPrivateTheme = null
            cachedAuthorTheme = null
            cachedIncomingTheme = null
        }

    val primaryTextColor: Int
        get() = getColor("chatArea.mainColorPrimaryTextColor")

    val mainColor: Int
        get() = getColor("mainColor")

    val isUsesCustomMainColor: Boolean
        get() = theme.usesCustomMainColor()

    val isAvatarVisible: Boolean
        get() {
            val avatarTheme = theme.chatArea.avatarTheme
            return if (avatarTheme != null) {
                avatarTheme.isCustomerAvatarVisible
            } else {
                false
            }
        }

    /**
     * True when the chat background is dark.
     */
    fun isDarkMode(): Boolean = !getColor("chatArea.backgroundColor").isLightColor()

    fun getColor(key: String): Int {
        return colorDelegate[key]
    }

    fun getColorOrNull(key: String): Int? {
        return colorDelegate.getOrNull(key)
    }

    fun applyTheme(theme: HCTheme) {
        this.theme = theme
    }


    /**
     * With no color given, the incoming non-private file background is used. The disabled state
     * draws the border at half alpha, and the pressed state is a solid fill.
     */
    fun createStateDrawable(color: Int? = null): Drawable {
        val resultColor = color ?: getFileBackgroundColor(
            author = false,
            isPrivateMessage = false
        )
        val enabledDrawable = createBorderDrawable(resultColor)
        val disabledDrawable = createBorderDrawable(resultColor.withAlphaFraction(0.5f))
        val activeDrawable = createSolidDrawable(resultColor)
        val stateDrawable = StateListDrawable()

        // StateListDrawable picks the first matching entry, so the pressed-and-enabled set must
        // come before the enabled-only set or presses would show the plain border.
        stateDrawable.addState(
            intArrayOf(
                android.R.attr.state_enabled,
                android.R.attr.state_pressed
            ),
            activeDrawable
        )

        stateDrawable.addState(
            intArrayOf(android.R.attr.state_enabled),
            enabledDrawable
        )

        // A negative attribute matches views where state_enabled is off.
        stateDrawable.addState(
            intArrayOf(-android.R.attr.state_enabled),
            disabledDrawable
        )

        return stateDrawable
    }

    fun createOvalDrawable(
        strokeColor: Int,
        solidColor: Int,
        rippleColor: Int,
        doesRipple: Boolean
    ): Drawable {
        // Draws a 2 dp stroke around the oval fill; the ripple color only shows when doesRipple is
        // true.
        return DrawableBuilder()
            .oval()
            .solidColor(solidColor)
            .strokeColor(strokeColor)
            .ripple(doesRipple)
            .rippleColor(rippleColor)
            .strokeWidth(context.dpToPx(2))
            .build()
    }

    /**
     * The default arguments are evaluated on each call, so the ripple defaults to the border color
     * at half alpha and corners default to 5 dp.
     */
    fun createBorderDrawable(
        borderColor: Int,
        rippleColor: Int = borderColor.withAlphaFraction(0.5f),
        isDottedDrawable: Boolean = false,
        roundCorner: Int = context.dpToPx(5)
    ): Drawable {
        return DrawableBuilder()
            .rectangle()
            .strokeWidth(context.dpToPxFloat(1.5f))
            .cornerRadius(roundCorner)
            .strokeColor(borderColor)
            .rippleColor(rippleColor)
            .ripple(true)
            .apply {
                // Dotted borders use equal 2 dp dashes and gaps on the 1.5 dp stroke.
                if (isDottedDrawable) {
                    context.dpToPx(2).let { pixels ->
                        dashWidth(pixels)
                        dashGap(pixels)
                    }
                }
            }
            .build()
    }

    fun createSolidDrawable(color: Int, roundCorner: Int = context.dpToPx(5)): Drawable {
        return DrawableBuilder()
            .rectangle()
            .strokeWidth(0)
            .cornerRadius(roundCorner)
            .solidColor(color)
            .build()
    }

    /**
     * Sets no solid or stroke color, so only the ripple is visible.
     */
    fun createRippleDrawable(rippleColor: Int, roundCorner: Int = context.dpToPx(5)): Drawable {
        return DrawableBuilder()
            .rectangle()
            .strokeWidth(0)
            .cornerRadius(roundCorner)
            .ripple(true)
            .rippleColor(rippleColor)
            .build()
    }

    /**
     * Both bubble helpers take their color from getFileBackgroundColor; one gives a bordered
     * shape, the other a ripple-only shape.
     */
    fun getBubbleDrawable(isAuthor: Boolean, isPrivate: Boolean): Drawable {
        return createBorderDrawable(getFileBackgroundColor(isAuthor, isPrivate))
    }

    fun getBubbleOutlineDrawable(isAuthor: Boolean, isPrivate: Boolean): Drawable {
        return createRippleDrawable(getFileBackgroundColor(isAuthor, isPrivate))
    }

    fun getThemeBackground(
        author: Boolean,
        isPrivateMessage: Boolean
    ): Drawable {
        // Fills with the cached message theme's code background, so it builds that theme on first
        // use.
        return createSolidDrawable(
            getMessageTheme(
                isAuthor = author,
                isPrivate = isPrivateMessage
            ).codeBgColor
        )
    }

    fun getBlockQuoteBackground(
        author: Boolean,
        isPrivateMessage: Boolean
    ): Drawable {
        val color =
            getBlockQuoteColor(author, isPrivateMessage).withAlphaFraction(0.5f)

        return createSolidDrawable(color)
    }

    /**
     * Precedence is private message first, then the chat area's custom-main-color flag, then the
     * plain per-direction keys. For incoming custom messages the main color is kept only if its
     * lightness differs from the chat background's.
     */
    fun getFileTextColor(author: Boolean, isPrivateMessage: Boolean): Int {
        val chatArea = theme.chatArea

        return when {
            isPrivateMessage -> HcColorDelegate.PRIVATE_FILE_TEXT_COLOR

            chatArea.usesCustomMainColor ->
                if (author) {
                    primaryTextColor
                } else {
                    adjustColorForBackground(
                        color = mainColor,
                        backgroundColor = colorDelegate["chatArea.backgroundColor"]
                    )
                }

            else -> if (author) {
                colorDelegate["chatArea.outcomingFileTextColor"]
            } else {
                colorDelegate["chatArea.incomingFileTextColor"]
            }
        }
    }

    /**
     * Under a custom main color, resolveMainColor gives author messages the primary text color and
     * incoming ones the main color checked against the chat background.
     */
    fun getFileBackgroundColor(author: Boolean, isPrivateMessage: Boolean): Int {
        val chatArea = theme.chatArea
        return when {
            isPrivateMessage -> HcColorDelegate.PRIVATE_FILE_COLOR

            chatArea.usesCustomMainColor -> resolveMainColor(author)

            else -> if (author) {
                colorDelegate["chatArea.outcomingFileBackgroundColor"]
            } else {
                colorDelegate["chatArea.incomingFileBackgroundColor"]
            }
        }
    }

    fun getFileIconColor(author: Boolean, isPrivateMessage: Boolean): Int {
        val chatArea = theme.chatArea
        return when {
            isPrivateMessage -> HcColorDelegate.PRIVATE_FILE_COLOR
            chatArea.usesCustomMainColor -> resolveMainColor(author)
            else -> if (author) {
                colorDelegate["chatArea.outcomingFileIconColor"]
            } else {
                colorDelegate["chatArea.incomingFileIconColor"]
            }
        }
    }

    /**
     * With a custom main color, the main color is kept unless it has the same lightness as the
     * background, in which case the background's contrast color replaces it. Otherwise the
     * contrast color is always used.
     */
    fun getTextColorFor(backgroundColor: Int): Int {
        return if (theme.usesCustomMainColor()
        ) {
            adjustTextColor(getColor("mainColor"), backgroundColor)
        } else {
            backgroundColor.getContrastTextColor()
        }
    }

    /**
     * Same rule as getTextColorFor, but the non-custom fallback is the luminance-based contrast
     * color.
     */
    fun getLinkColorFor(backgroundColor: Int): Int {
        return if (theme.usesCustomMainColor()) {
            adjustTextColor(getColor("mainColor"), backgroundColor)
        } else {
            backgroundColor.getContrastTextColorFromLuminance()
        }
    }

    /**
     * A null color or 0 counts as unset. The avatar theme's placeholder color is then used if
     * present, else a fixed fallback color.
     */
    fun resolveAvatarColor(defaultColor: Int?): Int {
        return if (defaultColor == null || defaultColor == 0) {
            val avatarThemeColor = theme.chatArea.avatarTheme?.avatarPlaceholderBackgroundColor
            if (avatarThemeColor != null) {
                return avatarThemeColor
            } else {
                return -12483341
            }
        } else {
            defaultColor
        }
    }

    /**
     * A private message ignores isAuthor and uses one shared cached theme. Other messages use one
     * cache for outgoing and one for incoming. A cache hit returns before any color is read.
     */
    fun getMessageTheme(isAuthor: Boolean, isPrivate: Boolean = false): HcMessageView.Theme {
        if (isPrivate) {
            cachedPrivateTheme?.let { return it }
        }
        if (!isPrivate) {
            if (isAuthor) {
                cachedAuthorTheme?.let { return it }
            } else {
                cachedIncomingTheme?.let { return it }
            }
        }

        val messageTheme: HcMessageView.Theme

        if (isPrivate) {
            // Private themes use only fixed constants, apart from the link color, which still
            // follows the custom main color rule.
            val color = HcColorDelegate.PRIVATE_BUBBLE_COLOR
            messageTheme = HcMessageView.Theme(
                textColor = color.getContrastTextColorFromLuminance(),
                linkColor = getLinkColorFor(color),
                codeColor = HcColorDelegate.PRIVATE_CODE_TEXT_COLOR,
                codeBgColor = HcColorDelegate.PRIVATE_CODE_BACKGROUND_COLOR,
                quoteBlockColor = HcColorDelegate.PRIVATE_BLOCK_QUOTE_COLOR,
                fileTextColor = HcColorDelegate.PRIVATE_FILE_TEXT_COLOR
            )
        } else {
            val backgroundColor = if (isAuthor) {
                colorDelegate["chatArea.outcomingBubbleColor"]
            } else {
                colorDelegate["chatArea.incomingBubbleColor"]
            }

            val baseTextColor = primaryTextColor

            // Example: light primary text on a light outgoing bubble matches in lightness, so it
            // becomes the bubble's luminance-based contrast color. Dark text on the same bubble is
            // kept as is.
            val themePrimaryMainColor = adjustColorForBackground(
                color = baseTextColor,
                backgroundColor = backgroundColor
            )

            // For author messages every color comes from the adjusted primary color, and the code
            // background is that color at half alpha. For incoming messages, only the link color
            // is checked against the bubble.
            if (isUsesCustomMainColor) {
                messageTheme = HcMessageView.Theme(
                    textColor =
                    if (isAuthor) {
                        themePrimaryMainColor
                    } else {
                        colorDelegate["chatArea.incomingBubbleTextColor"]
                    },

                    linkColor =
                    if (isAuthor) {
                        themePrimaryMainColor
                    } else {
                        adjustColorForBackground(
                            color = colorDelegate["chatArea.incomingBubbleLinkColor"],
                            backgroundColor = backgroundColor
                        )
                    },
                    codeColor =
                    if (isAuthor) {
                        themePrimaryMainColor
                    } else {
                        colorDelegate["chatArea.incomingMarkdownCodeTextColor"]
                    },

                    codeBgColor =
                    if (isAuthor) {
                        themePrimaryMainColor.withAlphaFraction(0.5f)
                    } else {
                        colorDelegate["chatArea.incomingMarkdownCodeBackgroundColor"]
                    },
                    quoteBlockColor = if (isAuthor) {
                        themePrimaryMainColor
                    } else {
                        getColor("chatArea.incomingBlockQuoteColor")
                    },
                    fileTextColor = if (isAuthor) {
                        themePrimaryMainColor
                    } else {
                        getColor("chatArea.incomingFileTextColor")
                    }
                )
            } else {
                // Without a custom main color, each field is a direct key lookup for the message
                // direction.
                messageTheme = HcMessageView.Theme(
                    textColor =
                    if (isAuthor) {
                        getColor("chatArea.outcomingBubbleTextColor")
                    } else {
                        getColor("chatArea.incomingBubbleTextColor")
                    },

                    linkColor =
                    if (isAuthor) {
                        getColor("chatArea.outcomingBubbleLinkColor")
                    } else {
                        getColor("chatArea.incomingBubbleLinkColor")
                    },

                    codeColor =
                    if (isAuthor) {
                        getColor("chatArea.outcomingMarkdownCodeTextColor")
                    } else {
                        getColor("chatArea.incomingMarkdownCodeTextColor")
                    },

                    codeBgColor =
                    if (isAuthor) {
                        getColor("chatArea.outcomingMarkdownCodeBackgroundColor")
                    } else {
                        getColor("chatArea.incomingMarkdownCodeBackgroundColor")
                    },
                    quoteBlockColor = if (isAuthor) {
                        getColor("chatArea.outcomingBlockQuoteColor")
                    } else {
                        getColor("chatArea.incomingBlockQuoteColor")
                    },

                    fileTextColor = if (isAuthor) {
                        getColor("chatArea.outcomingFileTextColor")
                    } else {
                        getColor("chatArea.incomingFileTextColor")
                    }
                )
            }
        }

        // The result is stored in the same slot the lookup above checked, so the next call for
        // this variant returns it unchanged.
        if (isPrivate) {
            cachedPrivateTheme = messageTheme
        } else if (isAuthor) {
            cachedAuthorTheme = messageTheme
        } else {
            cachedIncomingTheme = messageTheme
        }

        return messageTheme
    }

    /**
     * Keeps the configured progress color unless it has the same lightness as the given
     * background.
     */
    fun getProgressViewsColor(backgroundColor: Int): Int {
        return adjustTextColor(getColor("chatArea.progressViewsColor"), backgroundColor)
    }

    fun getAttachmentIconsColor(): Int {
        return adjustTextColor(
            getColor("chatArea.attachmentIconsColor"),
            getColor("chatArea.backgroundColor")
        )
    }

    /**
     * Cards sit on the chat background under a custom main color, and on the incoming bubble color
     * otherwise. Title and description share one luminance contrast color, and the accent follows
     * the link color rule.
     */
    fun getCardTitleDescriptionTheme(): HCTheme.CardTitleDescriptionTheme {
        val backgroundColor = if (isUsesCustomMainColor) {
            getColor("chatArea.backgroundColor")
        } else {
            getColor("chatArea.incomingBubbleColor")
        }

        val titleColor = backgroundColor.getContrastTextColorFromLuminance()
        val titleLinkColor = getLinkColorFor(backgroundColor)
        val textColor = backgroundColor.getContrastTextColorFromLuminance()

        return HCTheme.CardTitleDescriptionTheme(
            titleColor = titleColor,
            titleAccentColor = titleLinkColor,
            descriptionColor = textColor,
            backgroundColor = backgroundColor
        )
    }

    private fun resolveMainColor(author: Boolean): Int {
        return if (author) {
            primaryTextColor
        } else {
            adjustTextColor(mainColor, getColor("chatArea.backgroundColor"))
        }
    }

    /**
     * Keeps the color only when its lightness differs from the background's; otherwise it uses the
     * background's luminance-based contrast color.
     */
    private fun adjustColorForBackground(color: Int, backgroundColor: Int): Int {
        return if (color.isLightColor() == backgroundColor.isLightColor()) {
            backgroundColor.getContrastTextColorFromLuminance()
        } else {
            color
        }
    }

    /**
     * Same lightness test as adjustColorForBackground, but the replacement is the
     * getContrastTextColor variant.
     */
    private fun adjustTextColor(color: Int, backgroundColor: Int): Int {
        return if (color.isLightColor() == backgroundColor.isLightColor()) {
            backgroundColor.getContrastTextColor()
        } else {
            color
        }
    }

    /**
     * Private messages return early with the fixed constant. Custom-main-color author messages use
     * the primary text color, and all other cases use the per-direction keys.
     */
    private fun getBlockQuoteColor(
        isAuthor: Boolean,
        isPrivateMessage: Boolean
    ): Int {
        if (isPrivateMessage) return HcColorDelegate.PRIVATE_BLOCK_QUOTE_COLOR

        return if (isUsesCustomMainColor) {
            if (isAuthor) {
                primaryTextColor
            } else {
                getColor("chatArea.incomingBlockQuoteColor")
            }
        } else {
            if (isAuthor) {
                getColor("chatArea.outcomingBlockQuoteColor")
            } else {
                getColor("chatArea.incomingBlockQuoteColor")
            }
        }
    }

    interface DefaultThemeProvider {

        /**
         * The default implementation builds a new theme from the default color on every read.
         */
        val defaultTheme: HCTheme
            get() = HCTheme
                .Builder(HcColorDelegate.DEFAULT_THEME_COLOR, true)
                .build()

        companion object {
            // Each read returns a new provider object that uses the default defaultTheme.
            val default: DefaultThemeProvider
                get() = object : DefaultThemeProvider {}
        }
    }

    class VideoPreviewTheme

    interface Listener {
        /**
         * The default body does nothing, so implementers override it only when they need to
         * recolor views.
         */
        fun colorizeViews(themeController: ThemeController) {}
    }
}
