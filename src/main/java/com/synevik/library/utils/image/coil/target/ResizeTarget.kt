package com.synevik.library.utils.image.coil.target

import android.graphics.drawable.Drawable
import android.widget.ImageView

import coil.target.Target

import com.synevik.library.utils.extensions.toResizedDrawable

/**
 * Sets results scaled to the view's width, keeping their aspect ratio. Before the view is laid
 * out, and for drawables without a size, such as a colour, the drawable is set as it is.
 */
class ResizeTarget(private val iv: ImageView) : Target {

    override fun onStart(placeholder: Drawable?) {
        iv.setImageDrawable(placeholder)
    }

    override fun onSuccess(result: Drawable) = setResized(result)

    override fun onError(error: Drawable?) {
        error?.let(::setResized)
    }

    private fun setResized(drawable: Drawable) {
        val fits = iv.width > 0 && drawable.intrinsicWidth > 0 && drawable.intrinsicHeight > 0
        iv.setImageDrawable(if (fits) iv.context.toResizedDrawable(drawable, iv.width) else drawable)
    }
}
