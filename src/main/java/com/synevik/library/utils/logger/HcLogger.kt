package com.synevik.library.utils.logger

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/**
 * Writes each call to api first, then republishes it as an HcLogMessage on mutableFlow.
 */
internal class HcLogger(private val api: HcLoggerApi = SystemLogger()) {

    /**
     * When logger writes message, we should send it to [mutableFlow] too,
     * just to let any subscriber see the message.
     *
     */
    private val mutableFlow = MutableSharedFlow<HcLogMessage>()

    /**
     * Logger may post messages only through [mutableFlow],
     * but subscribers may be only readers for this flow.
     *
     */
    private val sharedFlow: SharedFlow<HcLogMessage> = mutableFlow.asSharedFlow()

    /**
     * We should stay in a background, so use [Dispatchers.Default],
     * but it's OK to use IO.
     *
     */
    private val scope = CoroutineScope(Dispatchers.Default)

    //region [Public API]
    /**
     * Will log error.
     *
     * @param tag any searchable string
     * @param msg any string containing a message
     *
     */
    fun logError(tag: String?, msg: String) {
        // Subscribers get the message even when SystemLogger drops it because
        // isErrorLoggingEnabled is false.
        api.logError(tag, msg)
        emitMessage(HcLogMessageType.Error, tag, msg, null)
    }

    /**
     * Will log info.
     *
     * @param tag any searchable string
     * @param msg any string containing a message
     *
     */
    fun logInfo(tag: String?, msg: String) {
        api.logInfo(tag, msg)
        emitMessage(HcLogMessageType.Info, tag, msg, null)
    }

    /**
     * Will log warn.
     *
     * @param tag any searchable string
     * @param msg any string containing a message
     *
     */
    fun logWarn(tag: String?, msg: String) {
        api.logWarn(tag, msg)
        emitMessage(HcLogMessageType.Warn, tag, msg, null)
    }

    /**
     * Will log error.
     *
     * @param tag any searchable string
     * @param msg any string containing a message
     * @param tr throwable object
     *
     */
    fun logError(tag: String?, msg: String, tr: Throwable?) {
        api.logError(tag, msg, tr)
        emitMessage(HcLogMessageType.Error, tag, msg, tr)
    }

    /**
     * Will log debug.
     *
     * @param tag any searchable string
     * @param msg any string containing a message
     *
     */
    fun logDebug(tag: String?, msg: String) {
        api.logDebug(tag, msg)
        emitMessage(HcLogMessageType.Debug, tag, msg, null)
    }

    /**
     * Will log error.
     *
     * @param tag any searchable string
     * @param tr throwable object
     *
     */
    fun logError(tag: String?, tr: Throwable?) {
        // In throwable-only overloads, both api and subscribers receive an empty message.
        api.logError(tag, "", tr)
        emitMessage(HcLogMessageType.Error, tag, "", tr)
    }

    /**
     * Will log debug.
     *
     * @param tag any searchable string
     * @param tr throwable object
     *
     */
    fun logDebug(tag: String?, tr: Throwable?) {
        api.logDebug(tag, "", tr)
        emitMessage(HcLogMessageType.Debug, tag, "", tr)
    }

    /**
     * Will log debug.
     *
     * @param tag any searchable string
     * @param msg any string containing a message
     * @param tr throwable object
     *
     */
    fun logDebug(tag: String?, msg: String, tr: Throwable?) {
        api.logDebug(tag, msg, tr)
        emitMessage(HcLogMessageType.Debug, tag, msg, tr)
    }

    /**
     * Will log exception with [api].
     *
     * @param e exception object
     *
     */
    fun logException(e: Exception) {
        // Only goes to api; nothing is emitted on the flow for exceptions.
        api.logException(e)
    }
    //endregion

    //region [Private API]
    private fun emitMessage(
        type: HcLogMessageType,
        tag: String?,
        msg: String,
        throwable: Throwable?,
    ) {
        // Each emission runs in its own coroutine, so callers never suspend. With no replay and no
        // buffer, messages logged while nobody collects are dropped. Dispatchers.Default can run
        // launches in parallel, so subscribers may see messages out of call order.
        scope.launch {
            mutableFlow.emit(
                HcLogMessage(
                    type = type,
                    tag = tag,
                    message = msg,
                    throwable = throwable
                )
            )
        }
    }
    //endregion
}
