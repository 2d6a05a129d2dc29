package com.synevik.library.utils.text

import android.content.Context
import coil.request.Disposable
import coil.request.ImageRequest
import io.noties.markwon.image.AsyncDrawable

/**
 * A CoilStore that builds requests from drawable destinations using context. The context must be
 * assigned before createRequest, or access throws UninitializedPropertyAccessException.
 */
private class ContextCoilStore : CoilImagesPlugin.CoilStore {
    lateinit var context: Context

    override fun createRequest(drawable: AsyncDrawable): ImageRequest =
        ImageRequest.Builder(context).data(drawable.destination).build()

    override fun dispose(disposable: Disposable) = disposable.dispose()
}
