/*
 * Seven grammatical cases. getNounForCase appends each name, lower-cased, to a string resource's
 * entry name.
 */
package com.synevik.library.utils.extensions

enum class NounCase {
    NOMINATIVE,
    GENITIVE,
    DATIVE,
    ACCUSATIVE,
    ABLATIVE,
    LOCAL,
    VOCATIVE
}
