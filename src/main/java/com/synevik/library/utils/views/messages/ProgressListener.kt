package com.synevik.library.utils.views.messages

/**
 * A part view that shows upload or download progress.
 */
interface ProgressListener {
    fun setLoading(isLoading: Boolean)
}
