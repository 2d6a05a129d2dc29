/*
 * Custom FrameLayout that fills its parent and shows a half-transparent 90×16 dp branding image
 * centred inside it. setTheme chooses between the light and dark branding drawables from the given
 * theme. Until setTheme is called, the image view has no drawable.
 */
package com.synevik.library.utils.views

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import com.synevik.library.R
import com.synevik.library.core.options.theme.HCChatAreaTheme
import com.synevik.library.core.options.theme.HCTheme
import com.synevik.library.utils.extensions.dpToPx
import com.synevik.library.utils.extensions.isLightColor

class HCBrandingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private lateinit var imageView: ImageView

    init {
        layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT
        ).apply {
            // Fixes the layout direction of these params to left-to-right, whatever the locale.
            layoutDirection = View.LAYOUT_DIRECTION_LTR
        }

        imageView = AppCompatImageView(context).apply {
            layoutParams = LayoutParams(
                context.dpToPx(90),
                context.dpToPx(16)
            ).apply {
                gravity = Gravity.CENTER
            }
            alpha = 0.5f
        }

        addView(imageView)
    }

    fun setTheme(theme: HCTheme) {
        imageView.setImageResource(
            if (theme.messageArea.backgroundColor.isLightColor() || theme.chatArea.branding == HCChatAreaTheme.Branding.LIGHT) {
                R.drawable.hc_branding_light
            } else {
                R.drawable.hc_branding_dark
            }
        )
    }
}
