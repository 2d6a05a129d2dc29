/*
 * Names font variants by a query of &-joined key=value pairs; loadFont reads only weight and
 * italic.
 */
package com.synevik.library.utils.extensions

enum class CustomFont(val query: String) {
    OPEN_SANS("name=Open Sans"),
    OPEN_SANS_BOLD("name=Open Sans&weight=700"),
    OPEN_SANS_SEMI_BOLD("name=Open Sans&weight=600"),
    OPEN_SANS_BOLD_ITALIC("name=Open Sans&weight=700&italic=1"),
    OPEN_SANS_ITALIC("name=Open Sans&italic=1");
}
