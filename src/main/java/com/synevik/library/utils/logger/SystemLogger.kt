/*
 * Forwards each log level to the matching android.util.Log call. Every method except logException
 * first returns without writing when isErrorLoggingEnabled() is false, and that includes info and
 * debug.
 */
package com.synevik.library.utils.logger

import android.util.Log
import com.synevik.library.utils.isErrorLoggingEnabled

//region TODO: transform to Timber!
internal class SystemLogger : HcLoggerApi {

    override fun logError(tag: String?, msg: String) {
        if (!isErrorLoggingEnabled()) return
        Log.e(tag, msg)
    }

    override fun logInfo(tag: String?, msg: String) {
        if (!isErrorLoggingEnabled()) return
        Log.i(tag, msg)
    }

    override fun logWarn(tag: String?, msg: String) {
        if (!isErrorLoggingEnabled()) return
        Log.w(tag, msg)
    }

    override fun logError(tag: String?, msg: String, tr: Throwable?) {
        if (!isErrorLoggingEnabled()) return
        Log.e(tag, msg, tr)
    }

    override fun logDebug(tag: String?, msg: String) {
        if (!isErrorLoggingEnabled()) return
        Log.d(tag, msg)
    }

    override fun logDebug(tag: String?, msg: String, tr: Throwable?) {
        if (!isErrorLoggingEnabled()) return
        Log.d(tag, msg, tr)
    }

    /**
     * This call is not gated, so printStackTrace writes to standard error whatever
     * isErrorLoggingEnabled() returns.
     */
    override fun logException(e: Exception) {
        e.printStackTrace()
    }
}
//endregion
