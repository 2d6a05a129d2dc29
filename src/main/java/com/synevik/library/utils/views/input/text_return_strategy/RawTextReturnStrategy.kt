/*
 * Returns the text after trimIndent, or an empty string for null.
 */
package com.synevik.library.utils.views.input.text_return_strategy

internal class RawTextReturnStrategy : TextReturnStrategy {
    override fun format(text: CharSequence?): String {
        return text?.toString()?.trimIndent() ?: ""
    }
}
