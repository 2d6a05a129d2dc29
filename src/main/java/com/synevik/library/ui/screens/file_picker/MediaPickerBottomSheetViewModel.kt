/*
 * Loads up to MAX_COUNT of the newest images and videos through the content resolver and publishes
 * them as a LoadingState in LiveData. loadMediaFiles sets Loading first, then in a coroutine runs
 * both queries on Dispatchers.IO, merges them by date added and keeps the newest MAX_COUNT. Each
 * query stops at MAX_COUNT rows, so the merge sees at most twice that many. An exception from
 * either query becomes an Error state with its message, while a failed video thumbnail only leaves
 * that thumbnail null.
 */
package com.synevik.library.ui.screens.file_picker

import android.content.ContentUris
import android.content.Context
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.util.Size
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.synevik.library.base.BaseViewModel
import com.synevik.library.repository.models.LoadingState
import com.synevik.library.repository.use_cases.HcGetSdkConfigUseCase
import com.synevik.library.ui.screens.file_picker.models.ImageFile
import com.synevik.library.ui.screens.file_picker.models.MediaFile
import com.synevik.library.ui.screens.file_picker.models.VideoFile
import com.synevik.library.utils.uri.SUri
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The most recent images and videos of the device's media store, newest first.
 */
internal class MediaPickerBottomSheetViewModel(
    private val context: Context,
    private val getSdkConfigUseCase: HcGetSdkConfigUseCase,
) : BaseViewModel() {

    private val mediaFilesLiveData = MutableLiveData<LoadingState<List<MediaFile>>>()

    fun getMediaFiles(): LiveData<LoadingState<List<MediaFile>>> = mediaFilesLiveData

    fun getChatsConfig() = getSdkConfigUseCase.getChatsConfig()

    fun loadMediaFiles() {
        mediaFilesLiveData.value = LoadingState.Loading()
        launch {
            mediaFilesLiveData.value = try {
                // Taking MAX_COUNT from each kind is enough, because the newest 50 overall are
                // among the newest 50 of each kind; e.g. 30 newest images and 20 newest videos all
                // survive the merge.
                val files = withContext(Dispatchers.IO) {
                    (queryImages() + queryVideos()).sortedByDescending { it.second }.take(MAX_COUNT).map { it.first }
                }
                LoadingState.Loaded(files)
            } catch (e: Exception) {
                LoadingState.Error(null, e.message)
            }
        }
    }

    private fun queryImages() = query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null) { id, uri, _ ->
        ImageFile(id, SUri(context, uri))
    }

    private fun queryVideos() = query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.VideoColumns.DURATION) { id, uri, duration ->
        val seconds = duration / 1000
        // loadThumbnail exists from API 29; below that, or when loading throws, the video gets no
        // thumbnail.
        val thumbnail = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            try {
                context.contentResolver.loadThumbnail(uri, Size(THUMBNAIL_SIZE, THUMBNAIL_SIZE), null)
            } catch (e: Exception) {
                null
            }
        } else null
        // DURATION is in milliseconds and is shown as minutes and two-digit seconds: 125000 gives
        // 125 s, shown as 2:05; an hour or more stays in minutes, such as 75:00.
        VideoFile(id, SUri(context, uri), "%d:%02d".format(seconds / 60, seconds % 60), thumbnail)
    }

    /**
     * Pairs each file with the time it was added, so images and videos can be merged by age.
     */
    private fun query(
        contentUri: Uri,
        durationColumn: String?,
        create: (id: Long, uri: Uri, duration: Long) -> MediaFile,
    ): List<Pair<MediaFile, Long>> {
        val projection = listOfNotNull(MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATE_ADDED, durationColumn)
        val sortOrder = "${MediaStore.MediaColumns.DATE_ADDED} DESC"
        // A null cursor gives an empty list; use closes the cursor also when a read throws.
        return context.contentResolver.query(contentUri, projection.toTypedArray(), null, null, sortOrder)?.use { cursor ->
            val files = mutableListOf<Pair<MediaFile, Long>>()
            // Rows come newest first by the sort order, so stopping at MAX_COUNT keeps the newest
            // ones.
            while (cursor.moveToNext() && files.size < MAX_COUNT) {
                val id = cursor.getLong(0)
                val uri = ContentUris.withAppendedId(contentUri, id)
                // Columns follow the projection order: _ID at 0, DATE_ADDED at 1, and the duration
                // at 2 only when one was asked for.
                val duration = if (durationColumn != null) cursor.getLong(2) else 0L
                files += create(id, uri, duration) to cursor.getLong(1)
            }
            files
        }.orEmpty()
    }

    companion object {
        private const val MAX_COUNT = 50
        private const val THUMBNAIL_SIZE = 256
    }
}
