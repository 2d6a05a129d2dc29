/*
 * Produces constant text for a rating-request tech message from a single string resource; no
 * message data is read.
 */
package com.synevik.library.repository.models.mappers.messages.tech

import android.content.Context
import com.synevik.library.R
// aliased so the extension is not shadowed by Context.getText
import com.synevik.library.utils.extensions.getText as getTextResource

internal class HcRequestRatingFormatter(
    private val context: Context,
) : HcTechMessageFormatter() {

    override fun getFormattedText(): CharSequence {
        return context.getTextResource(R.string.hc_tech_chat_rating_sent)
    }
}
