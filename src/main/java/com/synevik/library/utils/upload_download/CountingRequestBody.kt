/*
 * Wraps an OkHttp request body and uploads a held byte array in 2048-byte chunks, reporting a
 * percentage on the main thread after each chunk. The length and media type come from the wrapped
 * body, while the bytes actually written come from the array.
 */
package com.synevik.library.utils.upload_download

import android.os.Handler
import android.os.Looper
import android.util.Log
import okhttp3.MediaType
import okhttp3.RequestBody
import okio.BufferedSink
import java.io.ByteArrayInputStream
import java.io.IOException

internal class CountingRequestBody(
    bytes: ByteArray,
    delegate: RequestBody,
    private val progressListener: (progress: Float) -> Unit
) : RequestBody() {

    private val content: ByteArray = bytes
    private val delegate: RequestBody = delegate

    /**
     * An IOException from the wrapped body yields -1, which OkHttp treats as an unknown length.
     */
    override fun contentLength(): Long {
        return try {
            delegate.contentLength()
        } catch (e: IOException) {
            e.printStackTrace()
            -1
        }
    }

    override fun contentType(): MediaType? {
        return delegate.contentType()
    }

    @Throws(IOException::class)
    override fun writeTo(sink: BufferedSink) {
        Log.d("CountingRequestBody", "writeTo")
        val totalBytes = content.size.toLong()
        val buffer = ByteArray(2048)
        var uploadedBytes: Long = 0

        ByteArrayInputStream(content).use { input ->
            val mainLooperHandler = Handler(Looper.getMainLooper())
            // Each pass writes one chunk and posts the running total, so with 5000 bytes the
            // listener sees 40.96, 81.92 and 100. An empty array ends the loop at once, and no
            // progress is posted, so there is no division by zero.
            while (true) {
                val read: Int = input.read(buffer)
                if (read == -1) break
                uploadedBytes += read.toLong()
                sink.write(buffer, 0, read)
                // The lambda captures a copy of the count, so the main thread reads the count at
                // posting time.
                val postedBytes = uploadedBytes
                mainLooperHandler.post {
                    reportProgress(
                        this,
                        postedBytes,
                        totalBytes
                    )
                }
            }
        }
    }

    private fun reportProgress(
        counter: CountingRequestBody,
        uploadedBytes: Long,
        totalBytes: Long
    ) {
        counter.progressListener((100F * uploadedBytes) / totalBytes)
    }
}
