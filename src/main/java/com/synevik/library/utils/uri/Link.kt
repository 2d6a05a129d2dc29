/*
 * Wraps a link string as one of three variants: email, phone or web.
 */
package com.synevik.library.utils.uri

sealed class Link(val value: String) {
    class Email(value: String) : Link(value)
    class Phone(value: String) : Link(value)
    class Web(value: String) : Link(value)
}
