/*
 * Context extensions that show the library's dialogs, each returning without effect when the
 * context is null. showEndChatDialog fills ChoiceDialog with the end-chat strings. The two
 * theme-based bottom-menu functions derive colours and fonts the same way. showBottomMenu
 * configures the builder itself, while showThemedBottomMenu hands the values to
 * showStyledBottomMenu, which takes every colour and typeface as a parameter.
 */
package com.synevik.library.utils.dialog

import android.content.Context
import android.graphics.Typeface
import com.synevik.library.R
import com.synevik.library.utils.bottom_menu.BottomMenuController
import com.synevik.library.utils.extensions.loadFont
import com.synevik.library.utils.theme_controller.ThemeController

internal fun Context?.showEndChatDialog(
    themeController: ThemeController,
    okAction: (() -> Unit)?
) {
    if (this == null) return
    val title = getString(R.string.hc_end_chat_dialog_title)
    val message = getString(R.string.hc_end_chat_dialog_message)
    val okText = getString(R.string.hc_end_chat_dialog_ok)
    val cancelText = getString(R.string.hc_end_chat_dialog_cancel)
    // No cancelAction is passed, so the cancel button, back press and outside touch only close the
    // dialog.
    ChoiceDialog(
        this,
        title,
        message,
        themeController,
        okText,
        cancelText,
        okAction
    ).show()
}

internal fun Context?.showBottomMenu(
    menuData: BottomMenuController.Menu,
    themeController: ThemeController,
    listener: BottomMenuController.Listener
) {
    if (this == null) {
        return
    }
    val theme = themeController.theme
    var iconsColor = theme.messageArea.messageMenuIconColor
    // With a custom main colour, the theme's icon colour is replaced by the colour ThemeController
    // gives for text on the menu background colour.
    if (theme.usesCustomMainColor()) {
        iconsColor =
            themeController.getTextColorFor(theme.messageArea.messageMenuBackgroundColor)
    }
    // Items and summary share the regular font but load it in separate calls; the title uses
    // semi-bold.
    val itemsTypeface = loadFont(R.font.hc_font_regular)
    val summaryTypeface = loadFont(R.font.hc_font_regular)
    val titleTypeface = loadFont(R.font.hc_font_semi_bold)

    BottomMenuController.Builder(this).apply {
        setMenu(menuData)
        // The summary text colour goes to setTitleTextColor here, whereas showStyledBottomMenu
        // passes the same theme value to setSummaryTextColor, so the two paths set different
        // builder properties.
        setTitleTextColor(theme.messageArea.messageMenuSummaryTextColor)
        setItemTextColor(theme.messageArea.messageMenuTextColor)
        setIconsColor(iconsColor)
        setBackgroundColor(theme.messageArea.messageMenuBackgroundColor)
        setItemsTypeface(itemsTypeface)
        setTitleTypeface(titleTypeface)
        setSummaryTypeface(summaryTypeface)
        setListener(listener)
    }.build()
        .show()
}

internal fun Context?.showThemedBottomMenu(
    menuData: BottomMenuController.Menu,
    themeController: ThemeController,
    listener: BottomMenuController.Listener
) {
    if (this == null) {
        return
    }
    val theme = themeController.theme
    val summaryTextColor = theme.messageArea.messageMenuSummaryTextColor
    val itemTextColor = theme.messageArea.messageMenuTextColor
    var iconsColor = theme.messageArea.messageMenuIconColor
    if (theme.usesCustomMainColor()) {
        iconsColor =
            themeController.getTextColorFor(theme.messageArea.messageMenuBackgroundColor)
    }
    val backgroundColor = theme.messageArea.messageMenuBackgroundColor
    val itemsTypeface = loadFont(R.font.hc_font_regular)
    val summaryTypeface = loadFont(R.font.hc_font_regular)
    val titleTypeface = loadFont(R.font.hc_font_semi_bold)

    // Arguments are positional and must follow the parameter order of showStyledBottomMenu. All
    // the colours are Int and all the typefaces are Typeface?, so a swap would still compile.
    showStyledBottomMenu(
        menuData,
        summaryTextColor,
        itemTextColor,
        iconsColor,
        backgroundColor,
        itemsTypeface,
        titleTypeface,
        summaryTypeface,
        listener
    )
}

internal fun Context?.showStyledBottomMenu(
    menuData: BottomMenuController.Menu,
    summaryTextColor: Int,
    itemTextColor: Int,
    iconsColor: Int,
    backgroundColor: Int,
    itemsTypeface: Typeface?,
    titleTypeface: Typeface?,
    summaryTypeface: Typeface?,
    listener: BottomMenuController.Listener
) {
    if (this == null) {
        return
    }

    // Every builder setting comes from the parameters; nothing here reads the theme.
    BottomMenuController.Builder(this).apply {
        setMenu(menuData)
        setSummaryTextColor(summaryTextColor)
        setItemTextColor(itemTextColor)
        setIconsColor(iconsColor)
        setBackgroundColor(backgroundColor)
        setItemsTypeface(itemsTypeface)
        setTitleTypeface(titleTypeface)
        setSummaryTypeface(summaryTypeface)
        setListener(listener)
    }.build()
        .show()
}
