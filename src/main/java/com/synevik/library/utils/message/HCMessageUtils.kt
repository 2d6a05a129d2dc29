package com.synevik.library.utils.message

internal class HCMessageUtils {

    internal class Checker {
        companion object {
            // Returns the first image URL found in the given text, or null
            fun extractImageUrl(image: String?) = image?.let {
                val reg =
                    "(http[s]?:\\/\\/[^\\\\\\n\\s]+(?:\\.(?:png|jpg|jpeg|gif|svg)))[^,;\\s]*\\)?"
                // Group 1 ends at the image extension, so a trailing query or closing parenthesis
                // is dropped from the result.
                reg.toRegex().find(it)?.groups?.get(1)?.value
            }
        }
    }
}
