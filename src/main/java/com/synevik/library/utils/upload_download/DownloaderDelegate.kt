/*
 * Fetches a URL either to save it or to share it, and reports each outcome through a Listener. A
 * call to download first tries a cached copy: a share becomes a FileProvider URI at once, and a
 * save is copied into MediaStore images. Otherwise the file is queued with the system
 * DownloadManager, and its id is remembered with the target file and whether it is a share. The
 * completion broadcast, received only between registerReceiver and unregisterReceiver, checks the
 * status and turns a finished share into a URI.
 */
package com.synevik.library.utils.upload_download

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.net.toFile
import com.synevik.library.ui.models.PickerManager
import com.synevik.library.utils.extensions.formatTimestamp
import com.synevik.library.utils.extensions.readCacheInfo
import com.synevik.library.utils.logger.HcLogger
import com.synevik.library.utils.uri.SUri
import java.io.File

internal class DownloaderDelegate(
    private val context: Context?,
    private val logger: HcLogger,
    providerAuthorities: String? = PickerManager.pickerValue
) {

    /**
     * Share failures arrive as onUriUnavailable and save failures as onDownloadError.
     */
    interface Listener {
        fun onStarted()
        fun onSaved()
        fun onShareReady(uri: SUri)
        fun onUriUnavailable()
        fun onDownloadError()
        fun onDownloadComplete()
    }

    private val authority = providerAuthorities
    var listener: Listener? = null

    /**
     * Keyed by DownloadManager id; the receiver ignores any id not found here, so completions of
     * other downloads do nothing.
     */
    private val downloadFiles: MutableMap<Long, File> = mutableMapOf()
    /**
     * Decides, per id, both which failure callback fires and whether a URI is built on success.
     */
    private val shareDownloadIds: MutableList<Long> = mutableListOf()

    private val downloadReceiver = object : BroadcastReceiver() {
        override fun onReceive(c: Context?, intent: Intent) {
            c ?: return

            val downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1)
            val file = downloadFiles[downloadId] ?: return

            val manager = c.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
            // A null cursor, an empty cursor or any status other than successful all count as
            // failure.
            val successful = manager.query(DownloadManager.Query().setFilterById(downloadId))?.use { cursor ->
                cursor.moveToFirst() &&
                    cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL
            } ?: false
            if (!successful) {
                if (downloadId in shareDownloadIds) {
                    listener?.onUriUnavailable()
                } else {
                    listener?.onDownloadError()
                }
                return
            }

            if (downloadId in shareDownloadIds) {
                // Uses the File recorded at enqueue time, which names the same Downloads path as
                // the request destination; with no authority the share reports unavailable.
                val uri = if (authority != null) {
                    FileProvider.getUriForFile(
                        c,
                        authority,
                        file
                    )
                } else null
                uri?.let {
                    listener?.onShareReady(
                        SUri(
                            c,
                            it
                        )
                    )
                } ?: listener?.onUriUnavailable()
                return
            }
            listener?.onDownloadComplete()
        }
    }

    fun registerReceiver() {
        context?.let {
            // Exported so that the completion broadcast sent by the system download service can
            // arrive.
            ContextCompat.registerReceiver(
                it,
                downloadReceiver,
                IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE),
                Context.RECEIVER_EXPORTED
            )
        }
    }

    /**
     * Must follow registerReceiver; unregistering a receiver that is not registered makes the
     * platform throw IllegalArgumentException.
     */
    fun unregisterReceiver() {
        context?.unregisterReceiver(downloadReceiver)
    }

    fun download(url: String, originalFileName: String?, isShare: Boolean) {
        val context = this.context ?: return

        try {
            // True means the cached copy has already produced a callback, so no network request is
            // made.
            if (tryLocalUri(context, url, isShare)) {
                return
            }

            listener?.onStarted()

            // The name falls back to the last URL segment, then to a timestamp if blank; ? : " * /
            // < > and space become underscores, so "my photo?.jpg" becomes "my_photo_.jpg".
            val fileName = originalFileName ?: url.substringAfterLast("/")
            val safeFileName = (fileName.ifBlank { formatTimestamp(System.currentTimeMillis()) })
                .replace(Regex("([?:\"*/<> ])"), "_")

            val file =
                File(
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                    safeFileName
                )

            // Saves keep their notification after completion; shares show it only while running.
            val downloadCompletionStatus = if (!isShare)
                DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED
            else
                DownloadManager.Request.VISIBILITY_VISIBLE

            val downloadRequest = DownloadManager.Request(Uri.parse(url))
                .setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE or DownloadManager.Request.NETWORK_WIFI)
                .setNotificationVisibility(downloadCompletionStatus)
                .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, safeFileName)
                .setTitle(safeFileName)
                .setDescription("Downloading")
                .setAllowedOverMetered(true)
                .setAllowedOverRoaming(true)

            val downloadManager =
                context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
            val downloadId = downloadManager.enqueue(downloadRequest)

            // Stored under the id the receiver later reads from EXTRA_DOWNLOAD_ID.
            downloadFiles[downloadId] = file
            if (isShare) {
                shareDownloadIds += downloadId
            }

        } catch (e: Exception) {
            e.printStackTrace()
            // Only a SecurityException on Android 10 and below adds a logged permission hint;
            // every exception still ends in the failure callback that matches isShare.
            if (e is SecurityException) {
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
                    logger.logError(
                        "HCLog",
                        "Permission denied for downloading files.\n For Android 10 and below, please add the WRITE_EXTERNAL_STORAGE permission in your manifest file."
                    )
                }
            }
            if (isShare) {
                listener?.onUriUnavailable()
            } else {
                listener?.onDownloadError()
            }
        }
    }

    private fun tryLocalUri(context: Context, url: String, share: Boolean): Boolean {
        // Null sends the caller on to a network download.
        val cache = url.readCacheInfo(context) ?: return false

        if (share) {
            val uri = try {
                // Reads the current PickerManager value, not the authority fixed at construction;
                // a missing value or a failed URI returns false so the URL is downloaded instead.
                PickerManager.pickerValue?.let {
                    FileProvider.getUriForFile(
                        context,
                        it,
                        cache.uri.toFile()
                    )
                }
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }

            uri ?: return false
            listener?.onShareReady(SUri(context, uri))
        } else {
            saveToMediaStore(context.contentResolver, cache)
        }
        // Saves return true whatever saveToMediaStore does, since it sends its own success or
        // failure callback.
        return true
    }

    private fun saveToMediaStore(resolver: ContentResolver, sUri: SUri) {
        listener?.onStarted()

        val collection = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
        } else {
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        }

        val details = ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, sUri.name)
            put(MediaStore.Images.Media.MIME_TYPE, sUri.mimeType)
            // On Android 10 and up, marked pending so the item stays hidden from other apps until
            // the copy is done; the flag is cleared below.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                put(MediaStore.Images.Media.IS_PENDING, 1)
            }
        }

        val itemUri: Uri? = resolver.insert(collection, details)
        if (itemUri == null) {
            listener?.onUriUnavailable()
            return
        }

        // True only when both streams open and the copy finishes; a null stream from either open
        // makes the chain null.
        val copied = try {
            resolver.openInputStream(sUri.uri)?.use { input ->
                resolver.openOutputStream(itemUri)?.use { output ->
                    input.copyTo(output)
                }
            } != null
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }

        if (!copied) {
            // Removes the pending row so that no half-written item stays in the collection.
            resolver.delete(itemUri, null, null)
            listener?.onDownloadError()
            return
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Clearing first makes the update send only the pending flag, not the name and type
            // again.
            details.clear()
            details.put(MediaStore.Images.Media.IS_PENDING, 0)
            resolver.update(itemUri, details, null, null)
        }

        listener?.onSaved()
    }
}
