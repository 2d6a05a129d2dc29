/*
 * Immutable record of one log entry: level, optional tag, message text and optional throwable.
 */
package com.synevik.library.utils.logger

data class HcLogMessage(
    val type: HcLogMessageType,
    val tag: String?,
    val message: String,
    val throwable: Throwable?,
)
