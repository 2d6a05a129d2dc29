package com.synevik.library.core

/**
 * Receives the result of a public SyneVik call.
 */
abstract class Callback<T> {
    abstract fun onSuccess(result: T)
    abstract fun onError(message: String)
}
