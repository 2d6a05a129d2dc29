/*
 * An Int counts as valid only when it is non-null and neither -1 nor -2.
 */
package com.synevik.library.utils.constants

fun Int?.isValid(): Boolean {
    return this != null && this != -1 && this != -2
}

@JvmName("isValidValue")
fun isValid(value: Int?): Boolean = value.isValid()
