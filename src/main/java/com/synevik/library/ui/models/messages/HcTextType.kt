/*
 * Maps text-type strings to constants. findByValue returns TEXT for null or any unmatched string
 * such as "bold".
 */
package com.synevik.library.ui.models.messages

enum class HcTextType(val value: String) {
    TEXT("text"), CODE("code"), LINK("link");

    companion object {
        fun findByValue(value: String?): HcTextType {
            return values().firstOrNull { it.value == value } ?: TEXT
        }
    }
}
