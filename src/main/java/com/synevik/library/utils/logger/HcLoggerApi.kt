/*
 * Level-specific logging calls that take an optional tag, plus a separate exception call that
 * takes no tag or message.
 */
package com.synevik.library.utils.logger

internal interface HcLoggerApi {
    fun logError(tag: String?, msg: String)
    fun logInfo(tag: String?, msg: String)
    fun logWarn(tag: String?, msg: String)
    fun logError(tag: String?, msg: String, tr: Throwable?)
    fun logDebug(tag: String?, msg: String)
    fun logDebug(tag: String?, msg: String, tr: Throwable?)
    fun logException(e: Exception)
}
