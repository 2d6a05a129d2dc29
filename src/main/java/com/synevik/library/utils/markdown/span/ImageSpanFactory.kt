/*
 * Builds the spans for a Markdown image: an AsyncDrawableSpan that loads and draws the picture
 * through the configuration's loader and size resolver, together with a ClickableSpan that sends
 * the image destination to the listener when it is tapped.
 */
package com.synevik.library.utils.markdown.span

import android.text.style.ClickableSpan
import android.view.View

import com.synevik.library.utils.markdown.HcArticlePlugin

import io.noties.markwon.MarkwonConfiguration
import io.noties.markwon.RenderProps
import io.noties.markwon.SpanFactory
import io.noties.markwon.image.AsyncDrawable
import io.noties.markwon.image.AsyncDrawableSpan
import io.noties.markwon.image.ImageProps
import io.noties.markwon.image.ImageSize

internal class ImageSpanFactory(private val listener: HcArticlePlugin.Listener) : SpanFactory {

    override fun getSpans(configuration: MarkwonConfiguration, props: RenderProps): Any {
        // require fails when the destination prop is unset, so the image node must have stored it
        // before this factory runs.
        val destination = ImageProps.DESTINATION.require(props)
        val drawable = AsyncDrawable(
            destination,
            configuration.asyncDrawableLoader(),
            configuration.imageSizeResolver(),
            createImageSize()
        )
        val isReplacementTextIsLink: Boolean =
            ImageProps.REPLACEMENT_TEXT_IS_LINK.get(props, false)

        return arrayOf(
            AsyncDrawableSpan(
                configuration.theme(), drawable, 2, isReplacementTextIsLink
            ),
            object : ClickableSpan() {
                override fun onClick(widget: View) {
                    // This is the same raw destination string that was given to the drawable,
                    // unresolved.
                    listener.onImageClick(destination)
                }
            }
        )
    }

    // Full width, height derived from the image's own proportions
    private fun createImageSize(): ImageSize {
        return ImageSize(ImageSize.Dimension(100f, "%"), null)
    }
}
