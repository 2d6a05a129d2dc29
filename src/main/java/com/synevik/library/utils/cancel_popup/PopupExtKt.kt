/*
 * Preset ways to show an HcBottomPopupView, either with a warning tint on both icon and text or
 * with colours taken from an alerts theme. Both set the colours before calling show.
 */
package com.synevik.library.utils.cancel_popup

import com.synevik.library.R
import com.synevik.library.core.options.theme.HCSystemAlertsTheme
import com.synevik.library.utils.theme_controller.HcColorDelegate

fun HcBottomPopupView.showWarning(message: CharSequence) {
    setIconColor(HcColorDelegate.WARNING_COLOR)
    setTextColor(HcColorDelegate.WARNING_COLOR)
    show(icon = R.drawable.ic_hc_warning, message)
}

fun HcBottomPopupView.showWithTheme(
    text: CharSequence,
    theme: HCSystemAlertsTheme,
) {
    this.setBackGroundColor(theme.toastsBackgroundColor)
    // A null theme text colour falls back to HcColorDelegate.DEFAULT_TEXT_COLOR.
    val textColor = theme.toastsTextColor ?: HcColorDelegate.DEFAULT_TEXT_COLOR
    this.setTextColor(textColor)
    // No icon is passed, so show hides the icon view.
    this.show(text = text)
}
