/*
 * Draws bullet list items as a TaskListSpan using the bullet drawable, 16 dp in size, inside a 22
 * dp block margin, and passes every other list item type to the wrapped factory.
 */
package com.synevik.library.utils.markdown.span

import android.content.Context

import androidx.core.content.res.ResourcesCompat

import com.synevik.library.R
import com.synevik.library.utils.extensions.dpToPx
import com.synevik.library.utils.markdown.TaskListSpan

import io.noties.markwon.MarkwonConfiguration
import io.noties.markwon.RenderProps
import io.noties.markwon.SpanFactory
import io.noties.markwon.core.CoreProps

internal class ListItemSpanFactory(
    private val context: Context,
    private val originSpanFactory: SpanFactory
) : SpanFactory {

    override fun getSpans(configuration: MarkwonConfiguration, props: RenderProps): Any? {
        return when (CoreProps.LIST_ITEM_TYPE.require(props)) {
            CoreProps.ListItemType.BULLET -> {
                // If the drawable cannot be loaded, let yields null and the bullet item gets no
                // span at all; it does not fall back to originSpanFactory.
                ResourcesCompat.getDrawable(context.resources, R.drawable.ic_hc_bullet, null)?.let {
                    TaskListSpan(
                        theme = configuration.theme(),
                        checkboxDrawable = it,
                        checkboxBounds = context.dpToPx(16),
                        blockMargin = context.dpToPx(22),
                        indent = 1
                    )
                }
            }
            else -> {
                originSpanFactory.getSpans(configuration, props)
            }
        }
    }
}
