/*
 * Drives a loading indicator for one file path by asking UploadWarden whether that path is pending
 * and, if so, collecting its shared progress flow in the owner's lifecycle scope. Subclasses
 * supply setLoading and onProgress. subscribeByPath stores the path and cid that resubscribe and
 * unsubscribe later reuse, so a subscribe call must come first. Progress states keep the indicator
 * on, while success or a qualifying failure calls reset, which hides the indicator and cancels the
 * collecting job.
 */
package com.synevik.library.utils.views.messages

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.synevik.library.repository.remote.messages.UploadWarden
import com.synevik.library.utils.getKoin2
import com.synevik.library.utils.logger.HcLogger
import com.synevik.library.utils.uri.SUri
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.launch
import org.koin.core.Koin
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

internal abstract class LoadingDelegate(
    private val lifecycleOwner: LifecycleOwner
) : KoinComponent {

    private val uploadWardenDelegate: UploadWarden by inject()
    private val loggerDelegate: HcLogger by inject()

    private var loadJob: Job? = null

    private var fileName: String? = null

    private var uploading = false

    private var cid: String = ""

    override fun getKoin(): Koin = getKoin2()

    /**
     * Default reaction to a failed load. In the collector, reset runs again right after this, so
     * an override that skips super still ends loading.
     */
    open fun onCanceled(cancelled: Boolean) {
        reset()
    }

    fun resubscribe() {
        subscribeByPath(fileName, cid)
    }

    /**
     * Does nothing until a subscribe call has stored a path. It cancels the transfer itself
     * through the warden, not just the local collector.
     */
    fun unsubscribe() {
        fileName?.also {
            uploadWardenDelegate.cancelUpload(
                lifecycleOwner = lifecycleOwner,
                uriPath = it,
                cid = cid
            )
        }
    }

    fun subscribeByUri(uri: SUri?, cid: String) {
        // A null SUri or a null inner uri turns loading off instead of subscribing.
        uri?.uri?.toString()
            ?.let { subscribeByPath(path = it, cid = cid) }
            ?: setLoading(isLoading = false)
    }

    fun subscribeByPath(path: String?, cid: String) {
        if (path == null) {
            loggerDelegate.logDebug(
                tag = LOGGER_TAG,
                msg = ERROR_INVALID_FILE_PATH
            )
            return
        }

        this.fileName = path
        this.cid = cid

        val isUpload = uploadWardenDelegate.isPending(uriPath = path)

        loggerDelegate.logDebug(
            tag = LOGGER_TAG,
            msg = "isUpload: $isUpload"
        )

        uploading = isUpload

        setLoading(isLoading = isUpload)

        if (isUpload) {
            // Cancelling the previous collector leaves one job listening, so progress for an
            // earlier path cannot reach the view.
            loadJob?.cancel()
            loadJob = lifecycleOwner.lifecycleScope.launch {
                uploadWardenDelegate.sharedProgressFlow
                    .filter { it.getUriPath() == path }
                    .collect {
                        when (it) {
                            is UploadWarden.FileDownloadProgressState.ProgressUpload -> {
                                showProgress(progress = it.progress)
                            }
                            is UploadWarden.FileDownloadProgressState.FailedLoad -> {
                                // A failure is handled when it carries this cid, or when the user
                                // did not cancel it. A user cancel with another cid is ignored.
                                if (it.cid == cid || !it.canceledByUser) {
                                    onCanceled(it.canceledByUser)
                                    reset()
                                }
                            }
                            is UploadWarden.FileDownloadProgressState.SuccessLoad -> {
                                reset()
                            }
                            is UploadWarden.FileDownloadProgressState.ProgressDownload -> {
                                showProgress(it.getProgress())
                            }
                        }
                    }
            }
            setLoading(isLoading = true)
        }
    }

    private fun showProgress(progress: Float) {
        setLoading(true)
        onProgress(progress)
    }

    fun reset() {
        setLoading(isLoading = false)

        // Cancelling here also stops the collector when reset is called from inside it after
        // success or failure.
        loadJob?.cancel()
        loadJob = null
        uploading = false
    }

    abstract fun setLoading(isLoading: Boolean)

    abstract fun onProgress(progress: Float)

    companion object {
        private const val LOGGER_TAG = "LoadingDelegate"
        private const val ERROR_INVALID_FILE_PATH = "Can't subscribe. The fileName is null"
    }
}
