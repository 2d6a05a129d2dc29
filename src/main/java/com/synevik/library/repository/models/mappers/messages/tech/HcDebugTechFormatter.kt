/*
 * Formatter whose text is the nullable debugText field, returned unchanged and possibly null.
 */
package com.synevik.library.repository.models.mappers.messages.tech

internal class HcDebugTechFormatter protected constructor(

): HcTechMessageFormatter() {

    private var debugText: String? = null

    override fun getFormattedText(): CharSequence? {
        return debugText
    }
}
