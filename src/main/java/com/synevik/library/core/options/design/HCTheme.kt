/*
 * Gathers four legacy area themes into one object through a chaining Builder. Each Builder starts
 * with a default theme for every area, each setter replaces one area and returns the same Builder,
 * and build copies whatever the four slots hold at that moment. Two build calls on one Builder
 * give two themes that share the same area instances.
 */
package com.synevik.library.core.options.design

/**
 * Groups the legacy area themes. Every area the Builder is not given keeps its own defaults.
 */
@Deprecated("Use [com.synevik.library.core.options.theme.HCTheme] instead")
class HCTheme private constructor(
    val messageAreaTheme: HCMessageAreaTheme,
    val toolbarAreaTheme: HCToolbarAreaTheme,
    val notificationsTheme: HCNotificationsTheme,
    val avatarTheme: HCAvatarTheme
) {
    /**
     * The setters are private, so the set* methods are the only way to change a slot once the
     * Builder exists.
     */
    class Builder {
        var messageAreaTheme: HCMessageAreaTheme = HCMessageAreaTheme.Builder().build()
            private set
        var toolbarAreaTheme: HCToolbarAreaTheme = HCToolbarAreaTheme.Builder().build()
            private set
        var notificationsTheme: HCNotificationsTheme = HCNotificationsTheme.Builder().build()
            private set
        var avatarTheme: HCAvatarTheme = HCAvatarTheme.Builder().build()
            private set

        fun setMessageAreaTheme(theme: HCMessageAreaTheme) = apply { messageAreaTheme = theme }

        fun setToolbarAreaTheme(theme: HCToolbarAreaTheme) = apply { toolbarAreaTheme = theme }

        fun setNotificationsTheme(theme: HCNotificationsTheme) = apply { notificationsTheme = theme }

        fun setAvatarTheme(theme: HCAvatarTheme) = apply { avatarTheme = theme }

        /**
         * The order of the arguments must match the private constructor: message, toolbar,
         * notifications, avatar.
         */
        fun build() = HCTheme(messageAreaTheme, toolbarAreaTheme, notificationsTheme, avatarTheme)
    }
}
