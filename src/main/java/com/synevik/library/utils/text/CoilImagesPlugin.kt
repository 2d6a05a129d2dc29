/*
 * A Markwon plugin that loads markdown images with a Coil ImageLoader. Its configuration installs
 * CoilAsyncDrawableLoader as the async drawable loader, a density-based size resolver, and an
 * image span factory for Image nodes. For each AsyncDrawable, the loader asks a CoilStore for the
 * request, points it at an AsyncDrawableTarget, and tracks the Disposable in pendingRequests until
 * the target finishes or cancel removes it. A per-load AtomicBoolean covers results that arrive
 * before the Disposable is stored.
 */
package com.synevik.library.utils.text

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.Spanned
import android.widget.TextView
import coil.ImageLoader
import coil.request.Disposable
import coil.request.ImageRequest
import coil.target.Target
import io.noties.markwon.AbstractMarkwonPlugin
import io.noties.markwon.MarkwonConfiguration
import io.noties.markwon.MarkwonSpansFactory
import io.noties.markwon.image.AsyncDrawable
import io.noties.markwon.image.AsyncDrawableLoader
import io.noties.markwon.image.AsyncDrawableScheduler
import io.noties.markwon.image.DrawableUtils
import io.noties.markwon.image.ImageSpanFactory
import java.util.concurrent.atomic.AtomicBoolean
import org.commonmark.node.Image

@Suppress("MemberVisibilityCanBePrivate")
internal class CoilImagesPlugin(
    coilStore: CoilStore,
    imageLoader: ImageLoader
) : AbstractMarkwonPlugin() {

    private val drawableLoader = CoilAsyncDrawableLoader(
        coilStore = coilStore,
        imageLoader = imageLoader
    )

    override fun afterSetText(textView: TextView) {
        AsyncDrawableScheduler.schedule(textView)
    }

    override fun beforeSetText(textView: TextView, markdown: Spanned) {
        // Unschedules the previous text's drawables before new text is set; afterSetText then
        // schedules the new ones, so the pair wraps each setText.
        AsyncDrawableScheduler.unschedule(textView)
    }

    override fun configureConfiguration(builder: MarkwonConfiguration.Builder) {
        builder.asyncDrawableLoader(drawableLoader)
        builder.imageSizeResolver(SCharSequence.DensityImageSizeResolver())
    }

    override fun configureSpansFactory(builder: MarkwonSpansFactory.Builder) {
        builder.setFactory(Image::class.java, ImageSpanFactory())
    }

    companion object {
        /**
         * Builds plugins whose requests load the drawable's destination with the given context,
         * and whose dispose calls Disposable.dispose directly.
         */
        fun create(context: Context, imageLoader: ImageLoader): CoilImagesPlugin {
            return createWithStore(object : CoilStore {
                override fun createRequest(drawable: AsyncDrawable): ImageRequest {
                    return ImageRequest.Builder(context)
                        .data(drawable.destination)
                        .build()
                }

                override fun dispose(disposable: Disposable) {
                    disposable.dispose()
                }
            }, imageLoader)
        }

        fun createWithStore(coilStore: CoilStore, imageLoader: ImageLoader): CoilImagesPlugin {
            return CoilImagesPlugin(
                coilStore = coilStore,
                imageLoader = imageLoader
            )
        }
    }

    /**
     * A hook for how requests are built and released. The loader replaces the request's target, so
     * any target set here is lost.
     */
    interface CoilStore {
        fun createRequest(drawable: AsyncDrawable): ImageRequest
        fun dispose(disposable: Disposable)
    }

    inner class CoilAsyncDrawableLoader(
        private val coilStore: CoilStore,
        private val imageLoader: ImageLoader
    ) : AsyncDrawableLoader() {

        /**
         * Maps each drawable to its in-flight request; an entry here means a result is still
         * wanted.
         */
        private val pendingRequests: MutableMap<AsyncDrawable, Disposable> = HashMap(2)

        override fun cancel(drawable: AsyncDrawable) {
            val disposable = pendingRequests.remove(drawable)
            // Removing the entry first means a later onSuccess or onError for this drawable finds
            // nothing, so it is ignored once loaded has been set.
            disposable?.let { coilStore.dispose(it) }
        }

        override fun load(asyncDrawable: AsyncDrawable) {
            val loaded = AtomicBoolean(false)
            val target = AsyncDrawableTarget(
                drawable = asyncDrawable,
                loaded = loaded
            )
            val request = coilStore.createRequest(asyncDrawable)
                .newBuilder()
                .target(target)
                .build()
            val disposable = imageLoader.enqueue(request)
            // If the target already got its success before enqueue returned, loaded is true and
            // nothing is stored. Otherwise the flag is set, so a later success must come through
            // pendingRequests.
            if (!loaded.get()) {
                loaded.set(true)
                pendingRequests[asyncDrawable] = disposable
            }
        }

        override fun placeholder(drawable: AsyncDrawable): Drawable? {
            // Returning null means no placeholder is shown while loading.
            return null
        }

        inner class AsyncDrawableTarget(
            val drawable: AsyncDrawable,
            private val loaded: AtomicBoolean
        ) : Target {

            override fun onError(errorDrawable: Drawable?) {
                if (pendingRequests.remove(drawable) != null) {
                    // Results apply only while the drawable is attached; an error without a
                    // drawable just ends tracking.
                    if (errorDrawable != null && drawable.isAttached) {
                        DrawableUtils.applyIntrinsicBoundsIfEmpty(drawable)
                        drawable.setResult(errorDrawable)
                    }
                }
            }

            override fun onStart(placeholder: Drawable?) {
                // Coil's placeholder is applied whether or not the request is still tracked.
                placeholder?.let {
                    if (drawable.isAttached) {
                        DrawableUtils.applyIntrinsicBoundsIfEmpty(drawable)
                        drawable.setResult(placeholder)
                    }
                }
            }

            override fun onSuccess(result: Drawable) {
                if (pendingRequests.remove(drawable) != null || !loaded.get()) {
                    loaded.set(true)
                    if (drawable.isAttached) {
                        DrawableUtils.applyIntrinsicBoundsIfEmpty(drawable)
                        // Bounds come from the drawable's size resolver before the result is set.
                        drawable.bounds = drawable.imageSizeResolver.resolveImageSize(drawable)
                        drawable.setResult(result)
                    }
                }
            }
        }
    }
}
