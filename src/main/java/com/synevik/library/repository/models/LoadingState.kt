/*
 * Models a load as one of three sealed states, each carrying an optional tag; only Loaded exposes
 * its payload through a getter.
 */
package com.synevik.library.repository.models

sealed class LoadingState<T>(private val tag: String?) {

    class Loading<T> (tag: String? = null) : LoadingState<T>(tag)
    class Loaded<T> (private val data: T, tag: String? = null) : LoadingState<T>(tag) {
        fun getData() = data
    }
    class Error<T>(tag: String?, private var message: String?) : LoadingState<T>(tag)
}
