package com.synevik.library.core.options.theme

import android.graphics.Color
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.synevik.library.R

/**
 * channelTitleRes wins over channelTitle. A null color uses the main color when it is custom.
 */
class HCNotificationsTheme(
    val channelTitle: String? = null,
    @StringRes val channelTitleRes: Int? = null,
    @DrawableRes val smallIcon: Int = R.drawable.hc_logo,
    @ColorInt val color: Int? = null,
    val notificationTheme: HcNotificationTheme = HcNotificationTheme()
) {
    /**
     * The avatar drawn into a notification. A null background uses the message's color.
     */
    class HcNotificationTheme(
        @ColorInt val backgroundPlaceholderColor: Int? = null,
        @ColorInt val textColor: Int = Color.WHITE
    )
}
