/*
 * Tracks file uploads that run as WorkManager jobs, keyed by uri string, so a file that is already
 * queued is waited on rather than enqueued a second time. upload first waits on a worker that
 * already holds some of the given files, then enqueues the remaining files as one new worker. Both
 * steps suspend on the worker's LiveData until handleWorkInfo resumes them with the output file
 * list or an exception. Progress, success and failure events go out through sharedProgressFlow.
 * The three tracking collections are shared by every call; removePath clears them when a file
 * ends, and isPending reads them.
 */
package com.synevik.library.repository.remote.messages

import android.content.Context
import android.util.Log
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.work.Data
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.synevik.library.utils.extensions.OpenFileException
import com.synevik.library.utils.logger.HcLogger
import com.synevik.library.utils.upload_download.UploadWorker
import com.synevik.library.utils.uri.SUri
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArraySet
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

internal class UploadWarden(
    private val context: Context,
    private val logger: HcLogger,
) {
    /**
     * Has no replay or buffer, so an event emitted while nothing collects is lost, and emit
     * suspends until current collectors take it.
     */
    private val progressFlow = MutableSharedFlow<FileDownloadProgressState>()
    val sharedProgressFlow = progressFlow.asSharedFlow()

    /**
     * Maps a uri string to the id of the upload worker holding it; an entry marks the file as in
     * flight.
     */
    private val uploadQueueKeys = ConcurrentHashMap<String, UUID>()
    private val downloadQueueKeys = ConcurrentHashMap<String, UUID>()
    /**
     * Holds (cid, uri string) pairs, since one file can belong to several messages; cancelUpload
     * counts these pairs for a path.
     */
    private val pathMessagesRelation = CopyOnWriteArraySet<Pair<String, String>>()
    /**
     * Uri strings counted as pending by isPending before they join a worker; each is dropped once
     * tied to a worker or removed.
     */
    private val subscriptionQueue = CopyOnWriteArraySet<String>()

    fun addSubscriptions(uriPaths: List<String>) {
        subscriptionQueue.addAll(uriPaths)
    }

    /**
     * For A, B, C with only A queued under worker W: newUris is [B, C], the call first waits for
     * W's files, then enqueues B and C together and waits again, and the result joins both output
     * lists.
     */
    suspend fun upload(
        lifecycleOwner: LifecycleOwner,
        sUris: List<SUri>,
        cid: String,
    ): List<String> {
        val result = mutableListOf<String>()

        // New files are picked before subscribing, so files already queued join that worker and
        // the rest are enqueued by uploadFiles.
        val newUris = sUris.filter { uploadQueueKeys[it.uri.toString()] == null }
        subscribeOnUploading(sUris, cid, lifecycleOwner, result)
        uploadFiles(newUris, cid, lifecycleOwner, result)

        return result
    }

    private suspend fun uploadFiles(
        sUris: List<SUri>,
        cid: String,
        lifecycleOwner: LifecycleOwner,
        result: MutableList<String>,
    ) {
        // Checked again because the map may have changed while subscribeOnUploading was suspended.
        val uploadFiles = sUris.filter { uploadQueueKeys[it.uri.toString()] == null }

        if (uploadFiles.isEmpty()) return

        val uuid = UploadWorker.enqueue(
            context = context,
            uris = uploadFiles,
            cid = cid,
        )

        // The block runs at once in the calling coroutine, so the keys are stored before it
        // suspends; LiveData.observe must run on the main thread, which ties callers of upload to
        // it.
        val files = suspendCancellableCoroutine<List<String>> { continuation ->
            WorkManager.getInstance(context)
                .getWorkInfoByIdLiveData(uuid)
                .observe(lifecycleOwner) {
                    handleWorkInfo(lifecycleOwner, continuation, it)
                }

            uploadFiles.forEach {
                uploadQueueKeys[it.uri.toString()] = uuid
                pathMessagesRelation += (cid to it.uri.toString())
                subscriptionQueue.remove(it.uri.toString())
            }
        }

        result.addAll(files)
    }

    private suspend fun subscribeOnUploading(
        sUris: List<SUri>,
        cid: String,
        lifecycleOwner: LifecycleOwner,
        result: MutableList<String>,
    ) {
        // The first file already in a worker picks the work id, and the files of this call that
        // are in that worker are tied to it.
        val uuid = sUris.firstNotNullOfOrNull { uploadQueueKeys[it.uri.toString()] }

        if (uuid != null) {
            // Records this cid against each file so cancelUpload sees one more message using it.
            sUris.filter { uploadQueueKeys[it.uri.toString()] == uuid }.forEach {
                uploadQueueKeys[it.uri.toString()] = uuid
                pathMessagesRelation += (cid to it.uri.toString())
                subscriptionQueue.remove(it.uri.toString())
            }

            val files = suspendCancellableCoroutine<List<String>> { continuation ->
                WorkManager.getInstance(context)
                    .getWorkInfoByIdLiveData(uuid)
                    .observe(lifecycleOwner) {
                        handleWorkInfo(lifecycleOwner, continuation, it)
                    }
            }

            result.addAll(files)
        }
    }

    /**
     * Runs on every WorkInfo update. FAILED reports each output file as failed and resumes with
     * OpenFileException, CANCELLED resumes with an empty list, an empty output map means still
     * running, and any other output is taken as success. The isActive checks matter because
     * LiveData keeps delivering after the continuation has resumed.
     */
    private fun handleWorkInfo(
        lifecycleOwner: LifecycleOwner,
        continuation: CancellableContinuation<List<String>>,
        workInfo: WorkInfo,
    ) {
        val outputData = workInfo.outputData
        val keyValueMap = outputData.keyValueMap
        // The worker's output lists the files it handled under the key "files".
        val files = workInfo.outputData.getStringArray("files")?.toList()

        if (workInfo.state == WorkInfo.State.FAILED) {
            files?.forEach {
                // Failure events carry a null cid because the worker output names paths only.
                lifecycleOwner.lifecycleScope.launch {
                    progressFlow.emit(
                        FileDownloadProgressState.FailedLoad(
                            uriPath = it,
                            cid = null,
                            canceledByUser = false,
                        )
                    )
                }

                removePath(it)
            }


            val e = OpenFileException()
            if (continuation.isActive) {
                continuation.resumeWithException(e)
            }
            return
        }

        if (workInfo.state == WorkInfo.State.CANCELLED) {
            if (continuation.isActive) {
                continuation.resume(emptyList())
            }
            return
        }

        // Output data stays empty while the worker runs, so its progress Data is forwarded
        // instead.
        if (keyValueMap.isEmpty()) {
            showProgress(
                lifecycleOwner = lifecycleOwner,
                progressInfo = workInfo.progress,
            )
        } else {
            files?.forEach {
                lifecycleOwner.lifecycleScope.launch {
                    progressFlow.emit(
                        FileDownloadProgressState.SuccessLoad(
                            uriPath = it,
                        )
                    )
                }

                removePath(it)
            }


            if (continuation.isActive) {
                continuation.resume(files ?: emptyList())
            }
        }
    }

    /**
     * Clears the path from all three collections, including every cid pair that names it, then
     * logs what is left.
     */
    private fun removePath(path: String) = with(pathMessagesRelation) {
        uploadQueueKeys.remove(path)
        // The matching pairs are copied into a set before removal.
        removeAll(this.filter { it.second == path }.toSet())
        subscriptionQueue.remove(path)
        logState()
    }

    private fun logState() {
        Log.d("UploadWarden", "uploadQueueKeys: $uploadQueueKeys")
        Log.d("UploadWarden", "pathMessagesRelation: $pathMessagesRelation")
        Log.d("UploadWarden", "subscriptionQueue: $subscriptionQueue")
    }

    /**
     * True if the path is in an upload worker, in the download map, or registered by
     * addSubscriptions.
     */
    fun isPending(uriPath: String): Boolean {
        val isUploading = uploadQueueKeys[uriPath] != null
        val isDownloading = downloadQueueKeys[uriPath] != null
        val isSubscribed = subscriptionQueue.contains(uriPath)

        return isUploading || isDownloading || isSubscribed
    }

    /**
     * With file X used by messages m1 and m2, cancelling for m1 finds two pairs, leaves the worker
     * running, emits FailedLoad for m1 and drops (m1, X); a later cancel for m2 then finds one
     * pair and cancels the worker.
     */
    fun cancelUpload(lifecycleOwner: LifecycleOwner, uriPath: String, cid: String) {
        lifecycleOwner.lifecycleScope.launch {
            val relationCount = pathMessagesRelation.count { it.second == uriPath }
            val uuid = uploadQueueKeys[uriPath]

            // A path with no worker id returns without emitting anything.
            if (uuid == null) {
                logger.logDebug("HCMessagesSender", "Upload worker not found")
                return@launch
            }

            // The worker is only cancelled when no other message still uses this file
            if (relationCount <= 1) {
                // removePath runs right away, so isPending reports false before the worker's
                // CANCELLED state arrives.
                WorkManager.getInstance(context).cancelWorkById(uuid)
                removePath(uriPath)
            }

            progressFlow.emit(
                FileDownloadProgressState.FailedLoad(
                    uriPath = uriPath,
                    cid = cid,
                    canceledByUser = true,
                )
            )

            // Needed when the worker stays running, because removePath did not run for this path.
            pathMessagesRelation -= (cid to uriPath)
            logState()
        }
    }

    /**
     * Reads the "path" and "progress" keys of the worker's progress Data; no event is sent without
     * a path, and a missing progress reads as 0.
     */
    private fun showProgress(
        lifecycleOwner: LifecycleOwner,
        progressInfo: Data,
    ) {
        lifecycleOwner.lifecycleScope.launch {
            val uriPath = progressInfo.getString("path") ?: return@launch
            val progress = progressInfo.getFloat("progress", 0f)

            progressFlow.emit(FileDownloadProgressState.ProgressUpload(uriPath, progress))

            logger.logDebug("HCMessagesSender", "Progress $uriPath: $progress")
        }
    }

    /**
     * Every state exposes its file through getUriPath, which the base class leaves null.
     */
    sealed class FileDownloadProgressState {
        open fun getUriPath(): String? {
            return null
        }

        /**
         * cid is null for failures reported by a worker and set for cancellations made by the
         * user.
         */
        class FailedLoad(
            private val uriPath: String,
            val cid: String?,
            val canceledByUser: Boolean,
        ) : FileDownloadProgressState() {
            override fun getUriPath() = uriPath
        }

        class SuccessLoad(
            private val uriPath: String,
        ) : FileDownloadProgressState() {
            override fun getUriPath() = uriPath
        }

        class ProgressDownload protected constructor() : FileDownloadProgressState() {
            private var progressPath: String? = null
            private var progress = 0f

            override fun getUriPath() = progressPath

            fun getProgress() = progress
        }

        /**
         * progress is passed on exactly as the worker reported it, without scaling.
         */
        class ProgressUpload(
            private val uriPath: String,
            val progress: Float,
        ) : FileDownloadProgressState() {
            override fun getUriPath() = uriPath
        }
    }
}
