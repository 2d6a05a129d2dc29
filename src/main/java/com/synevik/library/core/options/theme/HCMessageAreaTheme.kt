package com.synevik.library.core.options.theme

import android.graphics.Color
import androidx.annotation.ColorInt

/**
 * A null navigationBarColor leaves the navigation bar in backgroundColor.
 */
class HCMessageAreaTheme(
    @ColorInt val backgroundColor: Int = Color.WHITE,
    @ColorInt val navigationBarColor: Int? = null,
    @ColorInt val outlineColor: Int = 0xFFDCDCDC.toInt(),
    @ColorInt val messageMenuBackgroundColor: Int = Color.WHITE,
    @ColorInt val messageMenuTextColor: Int = 0xFF333333.toInt(),
    @ColorInt val messageMenuIconColor: Int = 0xFF1E88E5.toInt(),
    @ColorInt val messageMenuSummaryTextColor: Int = 0xFF333333.toInt()
)
