/*
 * A Toast that shows its own inflated layout in place of the platform's view, with text written
 * into the bound text view. applyTheme tints the container background and picks the text colour,
 * falling back to a white background and a text colour derived from that background's luminance.
 */
package com.synevik.library.utils.views.toast

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.LayoutInflater
import android.widget.Toast
import com.synevik.library.R
import com.synevik.library.databinding.LayoutHcToastBinding
import com.synevik.library.utils.extensions.getContrastTextColorFromLuminance
import com.synevik.library.utils.extensions.loadFont

internal class HcToast(context: Context) : Toast(context) {

    private val binding: LayoutHcToastBinding = LayoutHcToastBinding.inflate(
        LayoutInflater.from(context),
        null,
        false
    )

    init {
        // The view is assigned during construction, so the custom layout is shown instead of the
        // default toast view.
        view = binding.root
    }

    override fun setText(resId: Int) {
        binding.customToastText.setText(resId)
    }

    override fun setText(text: CharSequence?) {
        binding.customToastText.text = text
    }

    fun applyTheme(theme: Theme) {
        val bg = theme.backgroundColor ?: Color.WHITE
        val tc = theme.textColor ?: bg.getContrastTextColorFromLuminance()
        binding.customToastText.apply {
            typeface = loadFont(context, R.font.hc_font_regular)
            setTextColor(tc)
        }
        // SRC_IN keeps the drawable's shape and alpha but replaces its colours with bg; nothing is
        // tinted when the container has no background.
        binding.toastContainer.background?.colorFilter = PorterDuffColorFilter(bg, PorterDuff.Mode.SRC_IN)
    }

    class Theme(
        val backgroundColor: Int? = null,
        val textColor: Int? = null
    )
}
