// Stand-in for PhotoView's com.github.chrisbanes.photoview.PhotoView, which no registry serves
// (Maven Central has only its 1.2.x under uk.co.senab.photoview): the image view it is used as, without zooming.
package com.github.chrisbanes.photoview

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

class PhotoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : AppCompatImageView(context, attrs, defStyleAttr)
