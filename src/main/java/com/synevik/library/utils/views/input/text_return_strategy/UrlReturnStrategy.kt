package com.synevik.library.utils.views.input.text_return_strategy

import com.synevik.library.utils.extensions.addPrefixIfMissing

internal class UrlReturnStrategy : TextReturnStrategy {
    override fun format(text: CharSequence?): String {
        // A link that already names a scheme, such as http://, keeps it.
        return text?.toString()?.trimIndent()?.takeIf { it.isNotBlank() }
            ?.let { if ("://" in it) it else it.addPrefixIfMissing("https://") }
            .orEmpty()
    }
}
