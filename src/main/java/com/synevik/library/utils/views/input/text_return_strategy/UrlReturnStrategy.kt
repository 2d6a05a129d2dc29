package com.synevik.library.utils.views.input.text_return_strategy

import com.synevik.library.utils.extensions.addPrefixIfMissing

internal class UrlReturnStrategy : TextReturnStrategy {
    override fun format(text: CharSequence?): String {
        return text?.toString()?.trimIndent()
            ?.addPrefixIfMissing("https://")
            .orEmpty()
    }
}
