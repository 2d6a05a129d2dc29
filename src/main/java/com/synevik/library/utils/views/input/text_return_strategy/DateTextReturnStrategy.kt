package com.synevik.library.utils.views.input.text_return_strategy

import com.synevik.library.utils.extensions.formatDate
import com.synevik.library.utils.extensions.parseDate

internal class DateTextReturnStrategy : TextReturnStrategy {

    override fun format(text: CharSequence?): String {
        if (text == null) return ""
        // Turns a "MM / dd / yyyy" entry into "yyyy-MM-dd HH:mm:ss"; null text gives an empty
        // string.
        val date = parseDate(text.toString(), "MM / dd / yyyy")
        return formatDate(date, "yyyy-MM-dd HH:mm:ss")
    }
}
