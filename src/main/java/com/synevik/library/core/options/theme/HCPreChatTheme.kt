package com.synevik.library.core.options.theme

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import com.synevik.library.R

/**
 * A null backgroundColor keeps the form's own background. A null gdprLinkTextColor uses
 * inputFieldTextColor.
 */
class HCPreChatTheme(
    @ColorInt val backgroundColor: Int? = null,
    @ColorInt val messageBackgroundColor: Int = 0xFFF1F1F1.toInt(),
    @ColorInt val messageTextColor: Int = 0xFF333333.toInt(),
    @ColorInt val inputFieldTextColor: Int = 0xFF333333.toInt(),
    @ColorInt val inputFieldTextHintColor: Int = 0x99000000.toInt(),
    @DrawableRes val inputFieldBackgroundDrawableRes: Int = android.R.drawable.edit_text,
    @DrawableRes val buttonContinueBackgroundSelector: Int = R.drawable.bg_hc_selector_btn_send,
    @ColorInt val gdprLinkTextColor: Int? = null
)
