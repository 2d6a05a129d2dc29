package com.synevik.library.core.options.theme

import android.graphics.Color
import androidx.annotation.ColorInt

/**
 * Dialogs, the welcome screen and toasts. A null toastsTextColor uses the default text color.
 */
class HCSystemAlertsTheme(
    @ColorInt val backgroundColor: Int = Color.WHITE,
    @ColorInt val messageTextColor: Int = 0xFF333333.toInt(),
    @ColorInt val acceptButtonTextColor: Int = 0xFF1E88E5.toInt(),
    @ColorInt val cancelButtonTextColor: Int = 0xFF757575.toInt(),
    @ColorInt val welcomeScreenBackgroundColor: Int = Color.WHITE,
    @ColorInt val welcomeScreenTextColor: Int = 0xFF333333.toInt(),
    @ColorInt val toastsBackgroundColor: Int = 0xFFF1F1F1.toInt(),
    @ColorInt val toastsTextColor: Int? = null
)
