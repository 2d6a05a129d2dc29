/*
 * Normalises a typed decimal number: it strips leading zeros, adds a zero before a leading point,
 * and drops trailing fractional zeros and a dangling point.
 */
package com.synevik.library.utils.views.input.text_return_strategy

internal class FloatTextReturnStrategy : TextReturnStrategy {
    override fun format(text: CharSequence?): String {
        val builder = StringBuilder(text?.toString().orEmpty().trimIndent())

        if (builder.isBlank()) {
            return ""
        }

        // Inputs of two or fewer characters skip this cleanup. "007.50" becomes "7.5", "5.00"
        // becomes "5." and then "5", and "100" keeps its zeros.
        if (builder.length > 2) {
            if (builder.first() == '0') {
                do {
                    builder.delete(0, 1)
                } while (builder.getOrNull(0) == '0')
                // only zeros were entered
                if (builder.isEmpty()) {
                    builder.append(0)
                }
            }
            if (builder.first() == '.') {
                builder.insert(0, "0")
            }

            // trailing zeros matter only after the decimal point
            if (builder.contains('.') && builder.last() == '0') {
                while (builder.last() == '0') {
                    builder.delete(builder.lastIndex, builder.lastIndex + 1)
                }
            }
        }

        if (builder.lastOrNull() == '.') {
            builder.delete(builder.length - 1, builder.length)
            // A lone "." becomes "0".
            if (builder.isBlank()) {
                builder.append(0)
            }
        }
        return builder.toString()
    }
}
