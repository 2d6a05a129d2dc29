package com.synevik.library.utils.views.input.text_return_strategy

/**
 * Turns the typed text into the form an answer is sent in.
 */
internal interface TextReturnStrategy {
    fun format(text: CharSequence?): String
}
