// Stand-in for the avatar library's com.goodayapps.widget.AvatarView, which no registry serves:
// an image view drawn as a round AvatarDrawable, showing its image or else the placeholder text.
package com.goodayapps.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import kotlin.math.min

/**
 * Draws an AvatarDrawable into the largest centred square inside the padding, in place of the
 * image view's own drawing. It passes in the view's current drawable and a placeholder whose text
 * size is the radius times textSizePercentage. Every setter redraws the view.
 */
class AvatarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : AppCompatImageView(context, attrs, defStyleAttr) {

    private val avatar = AvatarDrawable()
    private var textColor = Color.WHITE
    private var textSizePercentage = 0.8f
    private var placeholderText = ""
    private var textTypeface: Typeface? = null

    fun setTextColor(color: Int) = update { textColor = color }

    fun setBackgroundPlaceholderColor(color: Int) = update { avatar.backgroundColor = color }

    /** Text size as a fraction of the avatar's radius. */
    fun setTextSizePercentage(percentage: Float) = update { textSizePercentage = percentage }

    fun setPlaceholderText(text: String) = update { placeholderText = text }

    fun setVolumetricType(type: AvatarDrawable.Volumetric) = update { avatar.volumetric = type }

    fun setTextTypeface(typeface: Typeface?) = update { textTypeface = typeface }

    fun setBorderColor(color: Int) = update { avatar.borderColor = color }

    fun setBorderWidth(width: Int) = update { avatar.borderWidth = width }

    private inline fun update(change: () -> Unit) {
        change()
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val w = width - paddingLeft - paddingRight
        val h = height - paddingTop - paddingBottom
        val side = min(w, h)
        if (side <= 0) return
        val left = paddingLeft + (w - side) / 2
        val top = paddingTop + (h - side) / 2
        avatar.drawable = drawable
        avatar.placeholder = AvatarDrawable.Placeholder(placeholderText, side / 2f * textSizePercentage, textColor, textTypeface)
        avatar.setBounds(left, top, left + side, top + side)
        avatar.draw(canvas)
    }
}
