package com.synevik.library.core.options.theme

import android.graphics.Color
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import com.synevik.library.R

/**
 * A null statusBarColor or outlineColor leaves the current color in place.
 */
class HCToolbarAreaTheme(
    @ColorInt val backgroundColor: Int = Color.WHITE,
    @ColorInt val agentsTextColor: Int = 0xFF333333.toInt(),
    @ColorInt val statusBarColor: Int? = null,
    @ColorInt val outlineColor: Int? = 0xFFDCDCDC.toInt(),
    val isVisible: Boolean = true,
    @DrawableRes val backButtonDrawableRes: Int = R.drawable.ic_hc_arrow_back,
    @DrawableRes val closeButtonDrawableRes: Int = R.drawable.ic_hc_close,
    val avatarTheme: HCAvatarTheme? = null
)
