/*
 * Enumerates five position values; the enum carries no data or methods.
 */
package com.synevik.library.ui.models.messages

enum class HCPosition {
    NONE, FIRST, MIDDLE, LAST, SINGLE
}
