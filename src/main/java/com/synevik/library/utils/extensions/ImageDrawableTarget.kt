/*
 * Coil target that scales a loaded drawable, or a non-null error drawable, to width px keeping its
 * aspect ratio, then passes it to callback; callback and context must be set before the load ends.
 */
package com.synevik.library.utils.extensions

import android.content.Context
import android.graphics.drawable.Drawable

import coil.target.Target

class ImageDrawableTarget : Target {

    lateinit var callback: (drawable: Drawable) -> Unit
    lateinit var context: Context
    var width: Int = 0

    override fun onSuccess(result: Drawable) {
        callback(context.toResizedDrawable(result, width))
    }

    override fun onError(error: Drawable?) {
        error ?: return
        callback(context.toResizedDrawable(error, width))
    }
}
