/*
 * Holds the settings for message notifications, namely the channel title, small icon, unread
 * counter flag, color and avatar theme, built through a fluent Builder. Each setter stores one
 * value and returns the same builder. build() hands the builder to a private constructor that
 * copies the current values into read-only properties.
 */
package com.synevik.library.core.options.design

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.synevik.library.R

@Deprecated("Use [com.synevik.library.core.options.theme.HCTheme] instead")
class HCNotificationsTheme private constructor(
	val channelTitle: String?,
	@StringRes val channelTitleRes: Int?,
	@DrawableRes val smallIcon: Int,
	val messagesCounterEnabled: Boolean,
	@ColorInt val color: Int?,
	val avatarTheme: HCAvatarTheme?
) : HcThemeItem {

	/**
	 * These are mutable HcThemeItem overrides that the Builder never sets; they start as null and
	 * false.
	 */
	override var customMainColor: Int? = null

	override var usesCustomMainColor: Boolean = false

	private constructor(builder: Builder) : this(
		channelTitle = builder.channelTitle,
		channelTitleRes = builder.channelTitleRes,
		smallIcon = builder.smallIcon,
		messagesCounterEnabled = builder.messagesCounterEnabled,
		color = builder.color,
		avatarTheme = builder.avatarTheme
	)

	class Builder {

		// channelTitle and channelTitleRes are stored separately. Setting one doesn't clear the
		// other, so both may be non-null in the built theme.
		var channelTitle: String? = null
			private set
		@StringRes
		var channelTitleRes: Int? = null
			private set
		@DrawableRes
		var smallIcon: Int = R.drawable.hc_logo
			private set
		// Defaults to true, so the counter stays on unless setMessagesCounterEnabled(false) is
		// called.
		var messagesCounterEnabled: Boolean = true
			private set
		@ColorInt
		var color: Int? = null
			private set
		var avatarTheme: HCAvatarTheme? = null
			private set

		fun setChannelTitleRes(@StringRes resource: Int): Builder {
			channelTitleRes = resource
			return this
		}

		fun setChannelTitle(title: String): Builder {
			channelTitle = title
			return this
		}

		/**
		 * Sets the icon which will be shown in the message popup notification.
		 */
		fun setSmallIconRes(@DrawableRes resource: Int): Builder {
			smallIcon = resource
			return this
		}

		/**
		 * Sets flag for the unread messages count notification counter.
		 */
		fun setMessagesCounterEnabled(enabled: Boolean): Builder {
			messagesCounterEnabled = enabled
			return this
		}

		/**
		 * Sets the color of the message popup notification.
		 */
		fun setColor(@ColorInt color: Int): Builder {
			this.color = color
			return this
		}

		/**
		 * Sets the notifications avatar style
		 */
		fun setAvatarTheme(avatarTheme: HCAvatarTheme?): Builder {
			this.avatarTheme = avatarTheme
			return this
		}

		// The avatarTheme reference is passed on as it is, so every theme built from this builder
		// shares the same object.
		fun build(): HCNotificationsTheme {
			return HCNotificationsTheme(this)
		}
	}

	companion object
}
