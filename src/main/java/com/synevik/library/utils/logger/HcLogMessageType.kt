/*
 * Closed set of five log levels, each a singleton object, so a `when` over them can be exhaustive.
 */
package com.synevik.library.utils.logger

sealed class HcLogMessageType {
    object Verbose : HcLogMessageType()
    object Debug : HcLogMessageType()
    object Info : HcLogMessageType()
    object Warn : HcLogMessageType()
    object Error : HcLogMessageType()
}
