/*
 * Holds a fixed set of styling values for the message input area and the message menu, put
 * together through a fluent Builder. Each Builder setter stores one value and returns the same
 * builder, so calls can be chained in any order. build() passes the builder to a private
 * constructor that copies every value into the theme's read-only properties. Values that are never
 * set keep the Builder's defaults, which point at library resources, while the navigation bar
 * color and the background drawable stay null.
 */
package com.synevik.library.core.options.design

import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import com.synevik.library.R

@Deprecated("Use [com.synevik.library.core.options.theme.HCTheme] instead")
class HCMessageAreaTheme private constructor(
	val buttonType: ButtonType,
	@ColorRes val buttonTextColor: Int,
	@ColorInt val backgroundColor: Int,
	@ColorInt val navigationBarColor: Int?,
	@DrawableRes val buttonSendBackgroundSelector: Int,
	@DrawableRes val buttonIcon: Int,
	@DrawableRes val backgroundDrawableRes: Int?,
	@DrawableRes val attachmentsIcon: Int,
	@ColorInt val inputFieldTextColor: Int,
	@ColorInt val inputFieldTextHintColor: Int,
	@ColorInt val messageMenuBackgroundColor: Int,
	@ColorInt val messageMenuTextColor: Int,
	@ColorInt val messageMenuIconColor: Int,
	@ColorInt val messageMenuSummaryTextColor: Int,
	@ColorInt val outlineColor: Int
) : HcThemeItem {

	/**
	 * This is a mutable override from HcThemeItem that the Builder never sets, so every built
	 * theme starts with null here and it can be changed after build().
	 */
	override var customMainColor: Int? = null

	/**
	 * Starts false on every built instance and, like customMainColor, stays mutable outside the
	 * Builder.
	 */
	override var usesCustomMainColor: Boolean = false

	/**
	 * Only Builder.build() reaches this constructor. Two builder names differ from the theme's:
	 * buttonBackgroundSelector becomes buttonSendBackgroundSelector, and inputOutlineColor becomes
	 * outlineColor.
	 */
	private constructor(builder: Builder) : this(
		buttonType = builder.buttonType,
		buttonTextColor = builder.buttonTextColor,
		backgroundColor = builder.backgroundColor,
		navigationBarColor = builder.navigationBarColor,
		buttonSendBackgroundSelector = builder.buttonBackgroundSelector,
		buttonIcon = builder.buttonIcon,
		backgroundDrawableRes = builder.backgroundDrawableRes,
		attachmentsIcon = builder.attachmentsIcon,
		inputFieldTextColor = builder.inputFieldTextColor,
		inputFieldTextHintColor = builder.inputFieldTextHintColor,
		messageMenuBackgroundColor = builder.messageMenuBackgroundColor,
		messageMenuTextColor = builder.messageMenuTextColor,
		messageMenuIconColor = builder.messageMenuIconColor,
		messageMenuSummaryTextColor = builder.messageMenuSummaryTextColor,
		outlineColor = builder.inputOutlineColor
	)

	@Suppress("unused")
	class Builder {

		// Builder properties can be read from outside, but only the fluent setters below change
		// them. build() reads them all at once, so a later call to the same setter simply
		// overwrites the earlier value.
		var buttonType: ButtonType = ButtonType.ICON
			private set
		@ColorRes
		var buttonTextColor: Int = R.color.hc_color_chats_text
			private set
		@ColorInt
		var backgroundColor: Int = R.color.hc_color_white
			private set
		// Stays null unless setBackgroundDrawableRes is called. That setter takes a non-null Int,
		// so once a value is set it can't be cleared back to null on this builder.
		@DrawableRes
		var backgroundDrawableRes: Int? = null
			private set
		// Stays null unless setNavigationBarColor is called, and it can't be reset to null
		// afterwards for the same reason as backgroundDrawableRes.
		@ColorInt
		var navigationBarColor: Int? = null
			private set
		@DrawableRes
		var buttonBackgroundSelector: Int = R.drawable.bg_hc_selector_btn_send
			private set
		@DrawableRes
		var buttonIcon: Int = R.drawable.ic_hc_send
			private set
		@DrawableRes
		var attachmentsIcon: Int = R.drawable.ic_hc_attach_file
			private set
		@ColorInt
		var inputFieldTextColor: Int = R.color.hc_color_chats_text
			private set
		@ColorInt
		var inputFieldTextHintColor: Int = R.color.hc_color_chats_text_hint
			private set
		@ColorInt
		var messageMenuBackgroundColor: Int = R.color.hc_color_white
			private set
		@ColorInt
		var messageMenuIconColor: Int = R.color.hc_main_color
			private set
		@ColorInt
		var messageMenuTextColor: Int = R.color.hc_color_chats_text
			private set
		@ColorInt
		var messageMenuSummaryTextColor: Int = R.color.hc_color_chats_text
			private set
		@ColorInt
		var inputOutlineColor: Int = R.color.hc_dialog_divider
			private set

		@Suppress("UNUSED_PARAMETER")
		@Deprecated(
			level = DeprecationLevel.WARNING,
			replaceWith = ReplaceWith("setButtonTextColorList"),
			message = "Not used anymore"
		)
		// Returns this builder without storing the resource, so buttonTextColor keeps whatever
		// value it had. Only setButtonTextColorList actually changes that value.
		fun setButtonTextColorStateList(@ColorRes resource: Int): Builder {
			return this
		}

		/**
		 * Sets text color for the "Send" button in the input panel.
		 */
		fun setButtonTextColorList(@ColorRes resource: Int): Builder {
			buttonTextColor = resource
			return this
		}

		/**
		 * Sets the background color of the SyneVik view
		 */
		fun setBackgroundColor(@ColorInt backgroundColor: Int): Builder {
			this.backgroundColor = backgroundColor
			return this
		}

		/**
		 * Sets the color of the navigation bar
		 */
		fun setNavigationBarColor(@ColorInt navigationBarColor: Int): Builder {
			this.navigationBarColor = navigationBarColor
			return this
		}

		/**
		 * Sets the background resource for the "Send" button in the input panel
		 */
		fun setButtonSendBackgroundSelector(@DrawableRes resource: Int): Builder {
			// The value is stored under buttonBackgroundSelector, which the built theme exposes as
			// buttonSendBackgroundSelector.
			buttonBackgroundSelector = resource
			return this
		}

		/**
		 * Sets the icon for the "Send" button in the input panel
		 */
		fun setButtonIcon(@DrawableRes resource: Int): Builder {
			buttonIcon = resource
			return this
		}

		/**
		 * Sets the icon for the "Add attachment" button
		 */
		fun setAttachmentsIcon(@DrawableRes resource: Int): Builder {
			attachmentsIcon = resource
			return this
		}

		/**
		 * Sets the text color of the input field
		 */
		fun setInputFieldTextColor(@ColorInt inputFieldTextColor: Int): Builder {
			this.inputFieldTextColor = inputFieldTextColor
			return this
		}

		/**
		 * Sets color for placeholder text in the input field
		 */
		fun setInputFieldTextHintColor(@ColorInt inputFieldTextHintColor: Int): Builder {
			this.inputFieldTextHintColor = inputFieldTextHintColor
			return this
		}

		/**
		 * @return Builder instance
		 *
		 * Sets the background color of the message menu
		 */
		fun setMessageMenuBackgroundColor(@ColorInt messageMenuBackgroundColor: Int): Builder {
			this.messageMenuBackgroundColor = messageMenuBackgroundColor
			return this
		}

		fun setMessageMenuIconColor(@ColorInt messageMenuIconColor: Int): Builder {
			this.messageMenuIconColor = messageMenuIconColor
			return this
		}

		fun setMessageMenuTextColor(@ColorInt messageMenuTextColor: Int): Builder {
			this.messageMenuTextColor = messageMenuTextColor
			return this
		}

		fun setMessageMenuSummaryTextColor(@ColorInt messageMenuSummaryTextColor: Int): Builder {
			this.messageMenuSummaryTextColor = messageMenuSummaryTextColor
			return this
		}

		/**
		 * Sets the static background of the SyneVik view
		 */
		fun setBackgroundDrawableRes(@DrawableRes resource: Int): Builder {
			backgroundDrawableRes = resource
			return this
		}

		// This value ends up in the theme's outlineColor property.
		fun setInputOutlineColor(@ColorInt inputOutlineColor: Int): Builder {
			this.inputOutlineColor = inputOutlineColor
			return this
		}

		// Defaults to ICON. The builder keeps the icon and the button text color whichever type is
		// chosen.
		fun setButtonType(type: ButtonType): Builder {
			buttonType = type
			return this
		}

		// Each call creates a new theme from the current values. Every value is an Int, a nullable
		// Int or an enum, so later setter calls don't alter themes already built, and one builder
		// can produce several variants in turn.
		fun build(): HCMessageAreaTheme {
			return HCMessageAreaTheme(this)
		}
	}

	enum class ButtonType {
		TEXT,
		ICON
	}

	companion object
}
