/*
 * Runs file uploads as background WorkManager jobs. enqueue stores each URI in the input data
 * under keys path0, path1 and so on, and doWork rebuilds SUri values from those keys. Each URI is
 * uploaded in its own concurrent child. A URI is skipped when FilesDao already has a matching
 * uploaded record; otherwise its bytes are read and sent as a multipart body that reports
 * progress, and its record status moves to UPLOADING and then to UPLOADED or ERROR. startUpload
 * merges the per-file results into one worker result carrying the uploaded paths and any error
 * messages.
 */
package com.synevik.library.utils.upload_download

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import com.synevik.library.repository.remote.HcRemoteRepository
import com.synevik.library.repository.storage.database.dao.FilesDao
import com.synevik.library.repository.storage.database.models.chat.files.DFile
import com.synevik.library.utils.getKoin2
import com.synevik.library.utils.logger.HcLogger
import com.synevik.library.utils.uri.SUri
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.koin.core.Koin
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import java.net.URLDecoder
import java.net.URLEncoder
import java.util.UUID

internal class UploadWorker(
    appContext: Context,
    workerParams: WorkerParameters,
) : CoroutineWorker(appContext, workerParams),
    KoinComponent {

    companion object {
        /**
         * Returns the request id so callers can observe this work's progress and output. For
         * example, two URIs produce input keys path0 and path1.
         */
        fun enqueue(
            context: Context,
            uris: List<SUri>,
            cid: String,
        ): UUID {
            val data = workDataOf(
                *uris.mapIndexed { i, uri -> "path$i" to uri.uri.toString() }
                    .toTypedArray()
            )

            val workRequest = OneTimeWorkRequest.Builder(UploadWorker::class.java)
                .setInputData(data)
                .build()

            WorkManager.getInstance(context)
                .beginWith(workRequest)
                .enqueue()

            return workRequest.id
        }
    }

    private val context: Context = appContext
    private val remoteRepository: HcRemoteRepository by inject()
    private val filesDao: FilesDao by inject()
    private val logger: HcLogger by inject()

    override suspend fun doWork(): Result {
        // Only the "path" prefix is checked, so the numeric suffix plays no part in rebuilding the
        // list.
        val uris = inputData.keyValueMap.mapNotNull { (key, value) ->
            if (key.startsWith("path")) {
                SUri(context, value.toString())
            } else {
                null
            }
        }
        return startUpload(uris.toList())
    }

    /**
     * inject() on the fields above resolves through the Koin instance returned by getKoin2.
     */
    override fun getKoin(): Koin = getKoin2()

    private suspend fun startUpload(uris: List<SUri>): Result {
        return coroutineScope {
            // uploadUri turns errors raised inside its try block into Result.failure, so such a
            // file adds an entry to results instead of throwing out of awaitAll.
            val results = uris.map { uri ->
                async {
                    uploadUri(uri)
                }
            }.awaitAll()

            val errors = results.filterIsInstance<Result.Failure>()
            val successs = results.filterIsInstance<Result.Success>()

            // Both success branches of uploadUri put "path" into their output, so every successful
            // file contributes its URI string here.
            val files = successs.mapNotNull { it.outputData.getString("path") }.toTypedArray()

            // Example: with three URIs where two succeed and one fails, files holds two paths and
            // errors holds one entry, so the last branch returns success with both the files and a
            // "Failed to upload some files" message. An empty URI list leaves files empty and
            // gives failure.
            when {
                files.isEmpty() -> Result.failure(workDataOf("message" to "Failed to upload all files"))
                errors.isEmpty() -> Result.success(workDataOf("files" to files))

                else -> if (errors.size == results.size) {
                    Result.failure(workDataOf("message" to "Failed to upload all files\n - ${errors.joinToString("\n - ") { it.outputData.getString("message") ?: "" }}"))
                } else {
                    Result.success(
                        workDataOf(
                            "files" to files,
                            "message" to "Failed to upload some files\n - ${
                                errors.joinToString("\n - ") { it.outputData.getString("message") ?: "" }
                            }",
                        ),
                    )
                }
            }
        }
    }

    private suspend fun uploadUri(uri: SUri): Result {
        return coroutineScope {
            val path = uri.uri.toString()

            // The record is looked up by the URI string, the same key used for every status update
            // below.
            val file = filesDao.getFile(path)

            // A stored file of the same size that is marked uploaded counts as already uploaded
            if (file != null && file.status == DFile.Status.UPLOADED && file.size == uri.size) {
                logger.logDebug("HCLog", "File already uploaded: ${file.url}")
                return@coroutineScope Result.success(
                    workDataOf(
                        "originalFilename" to file.name,
                        "url" to file.url,
                        "format" to file.type,
                        "cdnName" to file.cdnName,
                        "size" to file.size,
                        "mimeType" to file.type,
                        "path" to path,
                    ),
                )
            }

            // The record is marked UPLOADING before any bytes are read, so a read or network error
            // below can later move it to ERROR.
            filesDao.updateFileStatus(path, DFile.Status.UPLOADING)

            try {
                // The whole file is held in memory. A null stream throws here and is handled by
                // the catch block like any other upload error.
                val byteArray = context.contentResolver
                    .openInputStream(uri.uri)
                    ?.use { it.readBytes() }
                    ?: throw IllegalStateException("Can't read file")

                val fileBody = createFilePart(
                    uri.name ?: "",
                    uri.mimeType,
                    byteArray,
                    emitter = { progress: Float ->
                        launch {
                            // setProgress is a suspend function, so the plain progress callback
                            // launches it in this scope. The path is included because several
                            // files report progress through the same worker.
                            setProgress(workDataOf("progress" to progress, "path" to path))
                        }
                    },
                )

                val result = remoteRepository.uploadFile(fileBody)

                val data = workDataOf(
                    "originalFilename" to withContext(Dispatchers.IO) {
                        try {
                            URLDecoder.decode(result.originalFilename, "UTF-8")
                        } catch (e: Exception) {
                            result.originalFilename
                        }
                    },
                    "url" to result.url,
                    "format" to result.format,
                    "cdnName" to result.cdnName,
                    "size" to (result.size ?: 0L),
                    "mimeType" to uri.mimeType,
                    "path" to path,
                )

                // The record is read again so its other fields are kept, and only the status,
                // cdnName and url are replaced. When no record exists, a new one is built from the
                // server response.
                val fileWithStatus = filesDao.getFile(path)

                if (fileWithStatus != null) {
                    filesDao.insertFile(
                        fileWithStatus.copy(
                            status = DFile.Status.UPLOADED,
                            cdnName = result.cdnName ?: "",
                            url = result.url ?: "",
                        ),
                    )
                } else {
                    filesDao.insertFile(
                        DFile(
                            uri = path,
                            name = data.getString("originalFilename") ?: "",
                            cdnName = result.cdnName ?: "",
                            size = result.size ?: 0,
                            url = result.url ?: "",
                            type = uri.mimeType,
                            status = DFile.Status.UPLOADED,
                        ),
                    )
                }

                Result.success(data)
            } catch (e: Exception) {
                logger.logError("HCLog", "Upload error: ${e.localizedMessage}")

                e.printStackTrace()

                // The failure output carries the path and the exception message, and startUpload
                // joins those messages into its own result.
                filesDao.updateFileStatus(path, DFile.Status.ERROR)

                Result.failure(
                    workDataOf(
                        "path" to path,
                        "message" to e.localizedMessage,
                    ),
                )
            }
        }
    }

    private fun createFilePart(
        name: String,
        mimeType: String,
        bytes: ByteArray,
        emitter: (progress: Float) -> Unit,
    ): MultipartBody.Part {
        // The form field is "file". The filename is URL-encoded as UTF-8, so for example a space
        // is sent as "+".
        return MultipartBody.Part.createFormData(
            "file",
            URLEncoder.encode(name, "utf-8"),
            createProgressBody(mimeType, bytes, emitter),
        )
    }

    private fun createRequestBody(mimeType: String, bytes: ByteArray): RequestBody {
        // toMediaTypeOrNull gives null for a MIME string it cannot parse, and the body is then
        // sent without a content type.
        return bytes.toRequestBody(mimeType.toMediaTypeOrNull(), 0, bytes.size)
    }

    private fun createProgressBody(
        mimeType: String,
        bytes: ByteArray,
        emitter: (progress: Float) -> Unit,
    ): RequestBody {
        // The plain body is wrapped so that progress reaches reportProgress, which logs it and
        // then passes it on to the emitter.
        return CountingRequestBody(
            bytes,
            createRequestBody(mimeType, bytes),
            { progress -> reportProgress(emitter, progress) },
        )
    }

    private fun reportProgress(emitter: (progress: Float) -> Unit, progress: Float) {
        logger.logDebug("WRITE_PROGRESS", "progress: $progress")
        emitter.invoke(progress)
    }

    /**
     * Calls action from start down to 0 and waits after every call. For example, start 3 calls
     * action with 3, 2, 1 and 0, which is four calls with a delay after each.
     */
    suspend fun countdown(start: Int, delay: Long, action: (Int) -> Unit) {
        for (i in start downTo 0) {
            action(i)
            delay(delay)
        }
    }
}
